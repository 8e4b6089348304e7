/*
 * Sends PIN, purchase, unsubscribe, logout and lookup requests to a remote service. Each request
 * is an anonymous subclass of com.codename1.e.e whose a(InputStream) override reads the response
 * as text, and most of them show that text through showMessage. Named values are added with
 * c(name, value), and the request is handed to o.e().a(req). The purchase and registration
 * handlers cut a PIN out of the response, save it to storage and pass the email and PIN to the two
 * ai consumers. priceInfo and languageInfo cache response text so the fetch methods can skip a
 * request.
 */
package com.selsalor.mobile2;

import com.codename1.e.o;
import com.codename1.e.s;
import com.codename1.e.t;
import com.codename1.l.ah;
import com.codename1.l.ai;
import com.codename1.l.d_2;
import com.codename1.l.m;
import com.codename1.l.n;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Service class that handles PIN related functions externally
 *
 */
public class PinService {
	/**
	 * Raw response text from fetchPriceInfo; a new request goes out only while this is null or at
	 * most 4 characters long.
	 */
	public static String priceInfo;
	/**
	 * Raw response text from fetchLanguageInfo; a new request goes out only while this is null or
	 * at most 3 characters long.
	 */
	public static String languageInfo;
	/**
	 * postRequest appends this to the base address.
	 */
	private static String sendPinScript = "SendPin.php";
	private static String resetPinScript = "ResetPin.php";
	/**
	 * Read once when the class initialises. It is sent as "udid" by the purchase, unsubscribe and
	 * registration requests; logout leaves it out when it is null or one character long.
	 */
	private static String deviceUdid = n.c().ab();

	static void sendPin(final String email) {
		Thread thread = new Thread(new Runnable(){
			public void run(){
				// The check runs on the new thread, so an email that is null or shorter than 5
				// characters shows a dialog instead of posting.
				if (email==null || email.length()<5) {
					showMessage("Please enter a valid email address");						
				} else {
					postRequest(email, null, sendPinScript);					
				}
			}
		});
		thread.start(); 
	}
		
	static void resetPin(final String email, final String pin) {
		Thread thread = new Thread(new Runnable(){
			public void run(){
				// The email is checked before the PIN, so a bad email hides a missing PIN.
				if (email==null || email.length()<5) {
					showMessage("Please enter a valid email address");						
				} else if (pin==null || pin.length()<1) {
					showMessage("Please enter your existing PIN");						
				} else {
					postRequest(email, pin, resetPinScript);					
				}
			}
		});
		thread.start();		
	}
	
	/**
	 * Shared by sendPin and resetPin. scriptName picks the endpoint, and "pin" is added only when
	 * non-null, which is how sendPin's null leaves it out.
	 */
	private static void postRequest(final String email, String pin, String scriptName) {
		com.codename1.e.e req = new com.codename1.e.e(){
			protected void a(InputStream is){
				try {
					String respStr = t.a(is);
					System.out.println(respStr);
					showMessage(respStr);
				} catch (IOException ex){
					ex.printStackTrace();
				}
			}
				
			@Override
			protected void m() {
			}	
			
			protected void a(OutputStream os) {
			}
				
		};
		req.e("https://service.example/online/"+scriptName);
		req.a(false);
		req.c("text/html");
		req.a(new com.codename1.l.b.b(){
		 	public void a(com.codename1.l.b.a_2 evt) {
		 	}
		});
		req.c("email",email);
		if (pin!=null) {
			req.c("pin",pin);
		}
		o.e().a(req);		
	}
	
	public static void purchaseInApp(final String email, final String sku, final ai emailConsumer, final ai pinConsumer){
		com.codename1.e.e req = new com.codename1.e.e(){
			protected void a(InputStream is){
				try {
					String respStr = t.a(is);
					// The PIN is the trimmed text between "Pin:"+5 and "Valid Until:", and the
					// expiry is everything from 13 past "Valid Until:". For example, "Pin: 1234
					// Valid Until: soon" gives pin "1234" and expiryDate "soon". If "Valid Until:"
					// is absent, substring throws StringIndexOutOfBoundsException, which the
					// IOException handler does not catch.
					int pinLoc = respStr.indexOf("Pin:")+5;
					int validLoc = respStr.indexOf("Valid Until:");
					String pin = respStr.substring(pinLoc,validLoc).trim();
					String expiryDate = respStr.substring(validLoc+13);
					// Saves "sku" and "expiryDate" beside the PIN and email; registerPurchase
					// reads those two keys back.
					s store = s.a();
					store.a("pin",pin);
					store.a("email",email);
					store.a("sku", sku);
					store.a("expiryDate", expiryDate);
					store.b();
					// The consumers are told only after the values are stored, email first, then
					// pin.
					emailConsumer.b(email);
					pinConsumer.b(pin);
					showMessage(respStr);
				} catch (IOException ex){
					ex.printStackTrace();
				}
			}
				
			@Override
			protected void m() {
			}	
			
			protected void a(OutputStream os) {
			}
				
		};
		req.e("https://service.example/online/InAppPurchase.php");
		req.a(false);
		req.c("text/html");
		req.a(new com.codename1.l.b.b(){
		 	public void a(com.codename1.l.b.a_2 evt) {
		 	}
		});
		req.c("email",email);
		req.c("sku", sku);
		req.c("udid", deviceUdid);
		o.e().a(req);
	}	
	
	/**
	 * Unlike logout, sends without checking email or PIN, and the response text is shown in a
	 * dialog.
	 */
	public static void unsubscribe(String email, String pin) {
		com.codename1.e.e req = new com.codename1.e.e(){
			protected void a(InputStream is){
				try {
					String respStr = t.a(is);
					System.out.println(respStr);
					showMessage(respStr);
				} catch (IOException ex){
					ex.printStackTrace();
				}
			}
				
			@Override
			protected void m() {
			}	
			
			protected void a(OutputStream os) {
			}
				
		};
		req.e("https://service.example/online/Unsubscribe.php");
		req.a(false);
		req.c("text/html");
		req.a(new com.codename1.l.b.b(){
		 	public void a(com.codename1.l.b.a_2 evt) {
		 	}
		});
		req.c("email",email);
		req.c("pin",pin);
		req.c("udid",deviceUdid);
		o.e().a(req);		
	}
	
	/**
	 * A dialog holding the text, with an OK button whose listener calls dialog.bM(). Request
	 * handlers call it, and so do the threads that sendPin and resetPin start.
	 */
	private static void showMessage(String text) {
		final m dialog
		=new m("PIN Service");
		dialog.a(new com.codename1.l.e.b(2));
		dialog.a(new ah(text));
		//create ok button
		d_2 okButton = new d_2("OK");
		dialog.a(okButton);
		okButton.a(new com.codename1.l.b.b(){
			public void a(com.codename1.l.b.a_2 ev){
				dialog.bM();
			}
		});
		//show dialog
		dialog.bK();
	}

	static void logout(final String email) {
		// Nothing is sent for a null email or one shorter than 5 characters.
		if (email!=null && email.length()>=5) {
	
			com.codename1.e.e req = new com.codename1.e.e(){
				// The response body is ignored here.
				protected void a(InputStream is){
				}
					
				@Override
				protected void m() {
				}	
				
				protected void a(OutputStream os) {
				}
					
			};
			req.e("https://service.example/online/TKPMobileLogout.php");
			req.a(false);
			req.c("text/html");
			req.a(new com.codename1.l.b.b(){
			 	public void a(com.codename1.l.b.a_2 evt) {
			 		// The listener given to req.a ends the whole process with System.exit(0).
			 		System.exit(0);
			 	}
			});
			req.c("email",email);
			if (deviceUdid!=null && deviceUdid.length()>1) {
				req.c("udid", deviceUdid);
			}
			o.e().a(req);					
		}
	}	
	
	public static void fetchPriceInfo() {
		// Skips the request once a long enough answer is cached; the handler overwrites priceInfo
		// with whatever text comes back.
		if (PinService.priceInfo == null || PinService.priceInfo.length()<=4) {
			com.codename1.e.e req = new com.codename1.e.e(){
				protected void a(InputStream is){
					try {
						String respStr = t.a(is);
						// get the prices from response
						priceInfo = respStr;
					} catch (IOException ex){
						ex.printStackTrace();
					}
				}
					
				@Override
				protected void m() {
				}	
				
				protected void a(OutputStream os) {
				}
					
			};
			req.e("https://service.example/online/GetPiceInfo.php");
			req.a(false);
			req.c("text/html");
			req.a(new com.codename1.l.b.b(){
				 public void a(com.codename1.l.b.a_2 evt) {
				 }
			});
			o.e().a(req);
		}
	}
	
	public static void fetchLanguageInfo() {
		if (PinService.languageInfo == null || PinService.languageInfo.length()<=3) {
			com.codename1.e.e req = new com.codename1.e.e(){
				protected void a(InputStream is){
					try {
						String respStr = t.a(is);
						// get the languages from response
						languageInfo = respStr;
					} catch (IOException ex){
						ex.printStackTrace();
					}
				}
					
				@Override
				protected void m() {
				}	
				
				protected void a(OutputStream os) {
				}
					
			};
			req.e("https://service.example/online/GetLanguageInfo.php");
			req.a(false);
			req.c("text/html");
			req.a(new com.codename1.l.b.b(){
				 public void a(com.codename1.l.b.a_2 evt) {
				 }
			});
			o.e().a(req);
		}
		
	}

	/**
	 * Reads the sku and expiryDate saved by purchaseInApp and sends them with the email and udid.
	 * The response is parsed the same way as in purchaseInApp, but only pin and email are saved
	 * again.
	 */
	public static void registerPurchase(final String email, final ai emailConsumer, final ai pinConsumer) {
		s store = s.a();
		String sku = (String)store.e("sku");
		final String expiryDate = (String)store.e("expiryDate");
		com.codename1.e.e req = new com.codename1.e.e(){
			protected void a(InputStream is){
				try {
					String respStr = t.a(is);
					int pinLoc = respStr.indexOf("Pin:")+5;
					int validLoc = respStr.indexOf("Valid Until:");
					String pin = respStr.substring(pinLoc,validLoc).trim();
					s store = s.a();
					store.a("pin",pin);
					store.a("email",email);
					store.b();
					emailConsumer.b(email);
					pinConsumer.b(pin);
					showMessage(respStr);
				} catch (IOException ex){
					ex.printStackTrace();
				}
			}
				
			@Override
			protected void m() {
			}	
			
			protected void a(OutputStream os) {
			}
				
		};
		req.e("https://service.example/online/RegisterInAppPurchase.php");
		req.a(false);
		req.c("text/html");
		req.a(new com.codename1.l.b.b(){
		 	public void a(com.codename1.l.b.a_2 evt) {
		 	}
		});
		req.c("email",email);
		req.c("sku", sku);
		req.c("udid", deviceUdid);
		req.c("expiryDate", expiryDate);
		o.e().a(req);		
	}
	
}
