package com.selsalor.mobile2;

import com.codename1.e.o;
import com.codename1.e.s;
import com.codename1.l.ac;
import com.codename1.l.af;
import com.codename1.l.ah;
import com.codename1.l.ai;
import com.codename1.l.d_2;
import com.codename1.l.e_2;
import com.codename1.l.g_2;
import com.codename1.l.i_2;
import com.codename1.l.k;
import com.codename1.l.m;
import com.codename1.l.n;
import com.codename1.l.r;
import com.codename1.l.t;
import com.codename1.l.v;
import com.codename1.l.w;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

public class KaraokeMain implements com.codename1.g.b
{
    /**
     * Static, and rewritten by onSizeChanged and pollPlayback when the orientation changes; every
     * pane reads it only when it is built, so a pane sized for one orientation keeps its widths
     * until it is rebuilt.
     */
    private static int screenWidth; // screen width set at startup
    private static int screenHeight; // screen height set at startup
    /**
     * These three sizes are filled only by createPlayerPane; createPitchPane also reads
     * buttonSize, which works because the pitch pane is opened only from an existing player pane.
     */
    private static int buttonSize;
    private static int pitchLabelHeight;
    private static int pitchLabelWidth;
    private static int grayColor = 0x444444;
    private static int redColor = 0xff0000;
    private static int lightGrayColor = 0xaaaaaa;
    private static int yellowColor = 0xffff00;
    private static int blackColor = 0x000000;
    private static int blueColor = 0x44aaff;
    private ai emailField; // email entry field
    private ai pinField; // pin entry field
    private ai searchField; // entry field for search box
    private ai payEmailField; // email field for purchase confirmation
    /**
     * Set by the purchase methods just before the store request, then read by the purchase-success
     * callback, which stores it under "expiryDate" for an anonymous buyer.
     */
    private String formattedExpiry; // expiry date of the subscription being purchased
    /**
     * Chosen in createIndexPane and then compared as text in the account button's handler, so the
     * label and the action it triggers can never disagree.
     */
    private String accountActionLabel; // label of the logout / register button
    /**
     * Start of the paid period in epoch milliseconds; the purchase methods add their period length
     * to it to get formattedExpiry.
     */
    private long expiryMillis; // expiry date
    private ah errorText; // label holds error message
    /**
     * Keys are the alphabet letter, or the typed prefix for letters, plus "*" for the joined
     * favorites string; the key ignores languageFilter, which is why showLanguageSettings clears
     * the whole map.
     */
    private HashMap<String, String> songListCache; // cache for server replies requesting song list
    /**
     * Keyed by lyrics file name only, because loadLyrics always fetches from the unshifted folder,
     * so one entry serves every pitch of the same song.
     */
    private HashMap<String, String> lyricsCache; // cache for server replies requesting lyrics text
    private String lyricsText; // text of lyrics file
    private String trackFileName; // name of track mp3 file
    private String lyricsFileName; // name of .lrx file containing lyrics
    /**
     * Derived from semitoneShift in two places, createPlayerPane and the pitch pane's OK handler,
     * and read by startPlaybackThread to build the track address.
     */
    private String trackFolder = "mp3/";
    /**
     * Empty while no song is chosen; playTrack sets it and returnToIndex clears it, and the Back
     * command reads it to decide whether to exit.
     */
    private String currentTrackPath = "";
    /**
     * Doubles as the index of the selected radio button in the pitch pane, because the buttons are
     * added to the group in shift order 0 to 6.
     */
    private int semitoneShift = 0; // effect semitone shift applied to track, 0 to 6
    private w songList; // song index list
    /**
     * Debounce state shared between the search field's change listener and searchThread: each
     * change resets searchElapsed to 0, and searchPending stays true while one thread is waiting
     * or its request is outstanding.
     */
    private int searchElapsed = 0;
    private boolean searchPending = false;
    /**
     * Stays true until detectPlatform runs from the runnable queued in start, so anything built
     * before then uses the iOS layout and product ids.
     */
    private boolean isIos = true; // Determine which platform we are running on
    /**
     * Also serves as a marker for the play button, which restarts from zero only when this thread
     * exists and no player does.
     */
    private Thread playbackThread; // Thread for synchronizing media playback with lyrics
    private Thread searchThread; // Thread for song search functions
    private boolean playing; // flag to indicate track is playing
    private boolean paused; // flag to indicate track is paused
    /**
     * Starts true, so an app with no saved credentials and no stored purchase plays every track
     * for at most 60 seconds.
     */
    private boolean trialMode = true; // trial mode event - each song plays maximum 60 seconds
    private boolean loggedIn = false; // flag to indicate login credentials in use
    SimpleDateFormat dateFormat; // text format for displaying date
    private Pattern emailValidator; // Email address validator
    private boolean pendingFlag = false;
    private t thumbImage;
    private String deviceId; // mobile device unique identifier
    private String userEmail; // user's email address
    private boolean showingMain;
    private String languageFilter;
    /**
     * One map holds both the alphabet buttons, keyed by letter, and the song buttons, keyed by the
     * whole entry, so each key keeps one button and one listener for the life of the app.
     */
    private HashMap<String, d_2> itemButtons = null;
    private Vector<String> playHistory;
    /**
     * Set when access comes from a store purchase with no email attached; it turns the index
     * pane's account button into "Register" until createRegisterPane's submit clears it.
     */
    private boolean needsRegistration = false;
    private LyricsTimeline lyricsTrack;
    /**
     * positionMs and durationMs are in milliseconds and are refreshed by pollPlayback; countdown
     * holds whole seconds from lyricsTrack for the lyrics panel.
     */
    private int positionMs = 0;
    private int durationMs = 0;
    private int countdown = 0;
    private k rootPane;
    private k loginPane;
    private k indexPane;
    private k pitchPane;
    private k playerPane;
    private k errorPane;
    private k paymentPane;
    private k registerPane;
    private FontSizePanel lyricsPanel;
    v pitchLabel;
    k playerControls;
    d_2 playButton;
    d_2 pauseButton;
    d_2 pitchButton;
    d_2 indexButton;
    d_2 favButton;
    /**
     * A single button reused by the song list renderer for the selected row; only its text changes
     * between calls.
     */
    d_2 selectedButton;
    boolean isFavorite;
    boolean favoritesChanged;
    v favAddHint;
    v favRemoveHint;
    ArrayList<String> favorites;
    String currentSong;
    String currentKey;
    af seekBar;
    /**
     * True while a seek started from the seek bar is in flight; the seek bar listener ignores
     * changes until the seek thread's finally block clears it.
     */
    boolean seeking;
    r mainForm;
    InputStream lyricsStream;
    boolean stopping;
    /**
     * Filled by stop; when it is non-null, start only shows this form again and skips building the
     * UI.
     */
    private r previousForm;
    private com.codename1.media.b player;
    private com.codename1.media.b backgroundPlayer;
    private com.codename1.media.b effectPlayer;
    /**
     * Written by the pause handler and read by the play handler to resume at the same point; the
     * pitch button and stopPlayback reset it to 0.
     */
    private int resumePosition = 0;

    /**
     * Loads the theme resource and applies its first theme
     */
    public void init(Object context) {
        try {
            com.codename1.l.i.d res = com.codename1.l.i.d.c("/theme");
            com.codename1.l.g.i.a().a(res.g(res.b()[0]));
        } catch (IOException e) {
            // A missing or unreadable resource is only logged, and startup continues with whatever
            // styling is already in effect.
            e.printStackTrace();
        }
    }

    /**
     * Runs at launch and on every resume. After a stop, the saved form is shown again and nothing
     * is rebuilt; otherwise the whole UI is created here exactly once.
     */
    public void start() {
        if (previousForm != null) {
            previousForm.bK();
        }
        else {
            // Start playing theme music
            ThemeMusicPlayer.playThemeMusic();
            // Sent later as the "udid" parameter by authenticate, but only when it is longer than
            // one character.
            deviceId = n.c().ab();
            screenWidth = n.c().z();
            screenHeight = n.c().A();
            // Load the thumb image for the seek bar
            try {
                // If the image cannot be loaded, thumbImage stays null and the seek bar is still
                // built with it.
                thumbImage = com.codename1.l.i.d.d("/theme.res").e("thumb.png");
            } catch (IOException e) {
            }
            // Both favorite hints share this one size object, so the add and remove toasts appear
            // at the same size.
            com.codename1.l.c.a_2 hintSize = new com.codename1.l.c.a_2(135, 47);
            favAddHint = new v();
            favAddHint.a_("FavAddHint");
            favAddHint.a(hintSize);
            favRemoveHint = new v();
            favRemoveHint.a_("FavRemoveHint");
            favRemoveHint.a(hintSize);
            // Create the main form
            mainForm = new r("Songbook.example");
            mainForm.aN().b(4);
            mainForm.ca().aN().a(blackColor);
            mainForm.bB().aN().a(blackColor);
            mainForm.bB().aN().e(0x44ccff);
            mainForm.bB().aN().h(0);
            mainForm.bC().a(blackColor);
            mainForm.bC().e(0x44ccff);
            mainForm.bC().h(0);
            mainForm.ca().aN().a(blackColor);
            mainForm.ca().aN().e(0x44ccff);
            mainForm.ca().aN().h(0);
            // Set the command for Back button
            i_2 back = new i_2("Back") {
                public void a(com.codename1.l.b.a_2 e) {
                    if (showingMain) {
                        // Cancel the credentials if logout
                        showLoginPane();
                    }
                    else if (!playing && currentTrackPath == "") {
                        // If we're not playing anything, exit
                        System.exit(0);
                    } else {
                        // Return to index
                        stopPlayback();
                    }
                }
            };
            mainForm.f(back);
            mainForm.d(back);
            // These panes must exist before the first show call. createLoginPane also fills the
            // email and PIN fields from storage, and errorPane must already exist when a failed
            // login calls showErrorPane.
            rootPane = createRootPane();
            loginPane = createLoginPane();
            errorPane = createErrorPane();
            // Create the root layout manager
            mainForm.a(new com.codename1.l.e.a_2());
            mainForm.a("Center", rootPane);
            rootPane.a(loginPane);
            mainForm.bK();
            // Initialize email validator
            emailValidator = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            // Platform detection runs before the subscription check inside the same runnable, so
            // any pane that check builds already sees the correct isIos value.
            n.c().a(new Runnable() {
                @Override
                public void run() {
                // Find out what platform we are running on
            detectPlatform();
            // Find any stored subscription 
            checkStoredSubscription();
                }
                });
            // Listen for screen rotation event
            n.c().x().i(new com.codename1.l.b.b() {
                public void a(com.codename1.l.b.a_2 evt) {
                    onSizeChanged();
                }
            });
            // Print the list of installed mime types
            String[] supportedMediaTypes = com.codename1.media.c.a();
            if(supportedMediaTypes != null) {
                for(int i = 0 ; i < supportedMediaTypes.length ; i++) {
                    System.out.println("mime type " + supportedMediaTypes[i]);
                }
            }
       }}

    /**
     * Remembers the current form, presses the pause button and logs out the current credentials
     */
    public void stop() {
        // Saving the current form is what lets the next start call skip rebuilding the UI.
        previousForm = n.c().x();

        if (pauseButton != null) {
            pauseButton.r();
            pauseButton.s();
        }
        // Clearing loggedIn here means a later destroy, or another stop, does not send a second
        // logout for the same session.
        if (loggedIn) {
            PinService.logout(emailField.o());
            loggedIn = false;
        }
        // This is the same call that returnToIndex makes with true, and that playTrack and
        // pollPlayback make with false.
        n.c().d(true);
    }

    /**
     * Logs out the current credentials if in use
    */
    public void destroy() {
        if (loggedIn) {
            PinService.logout(emailField.o());
            loggedIn = false;
        }
    }

    /**
     * Update the layout to suit screen orientation
     */
    private void onSizeChanged() {
        // Only the index pane is rebuilt here, because its search field and account button take
        // fixed fractions of screenWidth when they are created.
        if (showingMain) {
            screenWidth = n.c().z();
            screenHeight = n.c().A();
            n.c().a(new Runnable() {
                public void run() {
                    // The old index pane is removed before a new one is created, then the last key
                    // is shown again, usually from songListCache so no new request is needed.
                    rootPane.b(indexPane);
                    rootPane.a(indexPane = createIndexPane());
                    showSongIndex(currentKey);
                    rootPane.B();
                    rootPane.B();
                }
            });
        }
    }

    /**
     * Creates the root container that hosts the panes
     */
    private k createRootPane()
    {
        k pane = new k();
        pane.aN().b(4);
        return pane;
    }

    /**
     * Creates the login screen controls
     * @return login pane
     */
    private k createLoginPane()
    {
        // Create the Login screen
        k loginPane = new k();
        // A fresh login pane is built each time showLoginFrom or showLoginPane runs, so emailField
        // and pinField are replaced with new fields refilled from storage.
        loginPane.a(new com.codename1.l.e.b(2));
        // Add email label and input field
        v emailLabel = new v("email");
        emailLabel.j(screenWidth - 20);
        emailLabel.aN().a(blackColor);
        emailLabel.aN().e(blueColor);
        loginPane.a(emailLabel);
        emailField = new ai();
        emailField.h("Enter a valid email address here");
        loginPane.a(emailField);
        // Add PIN label and input field
        v pinLabel = new v("pin");
        pinLabel.aN().a(blackColor);
        pinLabel.aN().e(blueColor);
        loginPane.a(pinLabel);
        pinField = new ai();
        loginPane.a(pinField);
        // Both fields exist by this point, which loadSavedCredentials below needs, since it writes
        // the stored email and PIN straight into them.
        pinField.h("Buy Subscription For PIN");
        // Retrieve previous credentials if any
        loadSavedCredentials();
        // Create the Login Button
        d_2 loginButton = new d_2("Login");
        loginButton.a_("GreenButton");
        // Login only reaches the server after validateLoginInputs passes; that check also sets
        // userEmail, which is why userEmail rather than the field text is passed on.
        loginButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Log in at the server
                if (validateLoginInputs()) {
                    login(userEmail, pinField.o());
                }}
        });
        // Create the Trial Button
        d_2 trialButton = new d_2("Try For 60 Seconds");
        // Trial mode makes no server call; showInfoDialog shows the notice and then moves straight
        // to the song index.
        trialButton.a(new com.codename1.l.b.b() {
              public void a(com.codename1.l.b.a_2 evt) {
                  // loggedIn is cleared so that leaving the index later does not send a logout for
                  // a session that may not exist.
                  trialMode = true;
                  loggedIn = false;
                  showInfoDialog("Trial Mode", "All tracks will play for 60 Seconds");
              }
        });
        // Create the Subscribe Button
        d_2 subscribeButton = new d_2("Buy Subscription");
        subscribeButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Show the subscription options
                startSubscriptionPurchase();
            }});
        // Create the Unsubscribe Button
        d_2 unsubscribeButton = new d_2("Cancel Subscription");
        // Cancelling a subscription authenticates first with singleLogin false, so a successful
        // reply leads to the subscription pane with its cancel option instead of the index.
        unsubscribeButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Authenticate, then show the subscription pane
                if (validateLoginInputs()) {
                    authenticate(userEmail, pinField.o(), false);
                }
            }});
        // Create the Forgot Pin Button
        d_2 forgotButton = new d_2("Forgot PIN");
        forgotButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                forgotPin();
            }});
        // Create the Change Pin Button
        d_2 changeButton = new d_2("Change PIN");
        changeButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                changePin();
            }});
        // Create the Quit Button
        d_2 quitButton = new d_2("Quit");
        // Quitting ends the process immediately, without the logout that stop and destroy perform.
        quitButton.a_("RedButton");
        quitButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Quit the application
                System.exit(0);
            }
        });
        // Buttons appear in the order they are added here, which is independent of the order they
        // were created above.
        loginPane.a(loginButton);
        loginPane.a(trialButton);
        loginPane.a(subscribeButton);
        loginPane.a(unsubscribeButton);
        loginPane.a(changeButton);
        loginPane.a(forgotButton);
        loginPane.a(quitButton);
        // Return the pane with the controls
        return loginPane;
    }
    /**
     * Creates the registration screen controls
     * @return panel containing registration screen controls
     */
    private k createRegisterPane()
    {
        // Create panel for registration message
        k parentPanel = new k();
        // The panel is referenced from the submit handler below, so it must stay effectively final
        // for the inner class to use it.
        parentPanel.a(new com.codename1.l.e.b(2));
        parentPanel.k(screenHeight  - 10);
        parentPanel.j(screenWidth - 10);
        // Message text shown above the email field
        ah messageLabel = new ah("Please provide a valid email address to receive a PIN number so as to access your subscription from multiple devices.");
        // The message label is a multi-line text component, and this setting is left as the
        // constructor's text flag of false.
        messageLabel.c(false);
        // Create text field for entering email address
        final ai email = new ai();
        email.h("Enter your email address here");
        // Create "Submit Button"
        d_2 submitButton = new d_2("Submit");
        submitButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // userEmail is trimmed before validation, and the same trimmed value is what gets
                // registered on success.
                userEmail = email.o().trim();
                // Check if valid email address
                if (emailValidator.matcher(userEmail).matches()) {
                    // Register the user at the server
                    PinService.registerPurchase(userEmail, emailField, pinField);
                    // Clearing this flag makes the next index pane label its account button
                    // "Logout" or "End Trial" instead of "Register".
                    needsRegistration = false;
                    m.a("You are now registered!", "Press Login to continue", "OK", null);
                    // The login pane shown here is rebuilt, so its fields are refilled from
                    // whatever storage holds after registration.
                    showLoginFrom(parentPanel);
                }
                else {
                    // An invalid address leaves the user on this pane so they can correct it.
                    m.a("Invalid Email Address", "Please re-enter your email address", "OK", null);
                }
            }});
        // Add the register components and return the panel
        parentPanel.a(messageLabel);
        parentPanel.a(email);
        parentPanel.a(submitButton);
        return parentPanel;
    }

    /**
     * Creates the Payment screen controls
     * @return panel containing payment screen controls
     */
    private k createPaymentPane()
    {
        // Fetch the price info
        PinService.fetchPriceInfo();
        // Create panel for payment UI
        final k paymentPanel = new k();
        paymentPanel.a(new com.codename1.l.e.a_2());
        paymentPanel.k(screenHeight  - 10);
        paymentPanel.j(screenWidth - 10);
        // Panel for purchase options
        final k optionsPanel = new k();
        optionsPanel.a(new com.codename1.l.e.b(2));
        String optionsTitle = "";
        // The count in the title matches the buttons added below: three on iOS, where the day
        // option is left out, and four elsewhere.
        if (isIos) {
            optionsTitle = "Choose from 3";
        }
        else { // non-iOS platforms
            optionsTitle = "Choose from 4";
        }
        optionsTitle = optionsTitle + " low cost payment options for unrestricted access to Songbook Karaoke Tracks. It is recommended that you provide a valid email address to receive a PIN number so as to access your subscription from multiple devices.";
        ah uiText = new ah(optionsTitle);
        uiText.c(false);
        payEmailField = new ai();
        payEmailField.h("Enter valid email address here");
        // Split and parse the response with price and product info
        Vector priceData = com.codename1.m.f.a(PinService.priceInfo, ",");
        d_2 dayOption = new d_2((String)priceData.get(0));
        dayOption.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Purchase, then return to the login pane
                n.c().a(new Runnable() {
                    // Purchasing and returning to the login pane both run inside one runnable, so
                    // the pane switches back as soon as the purchase method returns, whether or
                    // not the user confirmed its dialog.
                    public void run() {
                        purchaseDay();
                        showLoginFrom(paymentPanel);
                    }});
            }});
        // Create Week Option Button
        d_2 weekOption = new d_2((String)priceData.get(1));
        weekOption.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Purchase, then return to the login pane
                n.c().a(new Runnable() {
                    public void run() {
                        purchaseWeek();
                        showLoginFrom(paymentPanel);
                    }});
            }});
        // Create Month Option Button
        d_2 monthOption = new d_2((String)priceData.get(2));
        monthOption.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Purchase, then return to the login pane
                n.c().a(new Runnable() {
                    public void run() {
                        purchaseMonth();
                        showLoginFrom(paymentPanel);
                    }});
            }});
        // Create Year Option Button
        d_2 yearOption = new d_2((String)priceData.get(3));
        yearOption.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Purchase, then return to the login pane
                n.c().a(new Runnable() {
                    public void run() {
                        purchaseYear();
                        showLoginFrom(paymentPanel);
                    }});
            }});
        // Create cancel payment button
        d_2 cancelButton = new d_2("No Thanks!");
        cancelButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                showLoginFrom(paymentPanel);
            }});
        // Add the payment components and return the panel
        optionsPanel.a(uiText);
        optionsPanel.a(payEmailField);
        // The day button is still created and wired on iOS but is never added to the panel there.
        if (!isIos) {
            optionsPanel.a(dayOption); // 1-day option only on non-iOS platforms
        }
        optionsPanel.a(weekOption);
        optionsPanel.a(monthOption);
        optionsPanel.a(yearOption);
        optionsPanel.a(cancelButton);
        // showPaymentPane caches the returned panel, so the price labels and the platform choice
        // made here persist for the rest of the run.
        paymentPanel.a("Center", optionsPanel);
        return paymentPanel;
    }

    /**
     * Creates the subscripion pane controls
     * @param expiryDate
     * @return pane containing subscription screen controls
     */
    private k createSubscriptionPane(String expiryDate)
    {
        // Create this panel and sub-panel for subscription screen and subscription buttons
        final k subscriptionPanel = new k();
        subscriptionPanel.a(new com.codename1.l.e.a_2());
        subscriptionPanel.k(screenHeight  - 10);
        subscriptionPanel.j(screenWidth - 10);
        k buttonPanel = new k();
        buttonPanel.a(new com.codename1.l.e.b(2));
        // Create expiry date label
        v lbl = new v("Subscription valid " + expiryDate);
        // expiryDate is the text that follows "ALLOWED" in the login reply, shown exactly as the
        // server sent it.
        subscriptionPanel.a("North", lbl);
        // Create cancel subscription button
        d_2 unsubscribeButton = new d_2("Cancel Subscription");
        unsubscribeButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Cancellation runs inside a runnable so the server call, the store call and the
                // pane switch happen together in that order.
                n.c().a(new Runnable() {
                    public void run() {
                        // Access falls back to trial before the server is told, so the local flags
                        // are reset even if the unsubscribe request fails.
                        trialMode = true;
                        loggedIn = false;
                        PinService.unsubscribe(userEmail, pinField.o());
                        // Cancel the stored SKU at the store if supported
                        String productId = (String) s.a().e("sku");
                        // The stored "sku" is passed to the store only when the store check on
                        // this line is true; otherwise only the server unsubscribe is done.
                        if (com.codename1.g.a_2.e().b()) {
                            com.codename1.g.a_2.e().c(productId);
                        }
                        // The user returns to a freshly built login pane whichever way the store
                        // check went.
                        showLoginFrom(subscriptionPanel);
                    }
                    });
            }});
        // Create cancel button to return to login pane
        d_2 cancelButton = new d_2("Keep Singing!");
        // Leaves the subscription untouched and goes back to login.
        cancelButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                showLoginFrom(subscriptionPanel);
            }});
        buttonPanel.a(unsubscribeButton);
        buttonPanel.a(cancelButton);
        subscriptionPanel.a("Center", buttonPanel);
        return subscriptionPanel;
    }

    /**
     * Creates the Index screen controls
     * @return Index pane
     */
    private k createIndexPane() {
        // Create the Index content pane and set border layout to allow space for
        // the alphabet list
        indexPane = new k();
        // The method assigns the indexPane field directly as well as returning it, so callers that
        // also assign the result store the same object.
        indexPane.a(new com.codename1.l.e.a_2());
        // Add Title Label with default theme.res style
        indexPane.a("North", new v("SONG INDEX"));
        // The alphabet list is a separate list whose three symbol keys are handled specially by
        // showSongIndex: "@" opens language settings, "#" shows history and "*" shows favorites.
        w alphabetList = new w();
        alphabetList.a_("Form");
        alphabetList.s(1);
        // Keys are passed unchanged to showSongIndex and also serve as the itemButtons keys for
        // the alphabet buttons.
        String[] data = {"@", "#", "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", 
                         "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        alphabetList.a(new com.codename1.l.f.b(data));
        // The renderer creates each letter's button only once and then changes only its style, so
        // the listener is never attached twice.
        alphabetList.a(new com.codename1.l.f.c() {
            public com.codename1.l.j a(w list, Object value, int index, boolean isSelected) {
                final String letter = (String)value;
                // The map is created lazily because this renderer and the song list renderer may
                // run first in either order.
                if (itemButtons == null) {
                    itemButtons = new HashMap<String, d_2>();
                }
                d_2 currentItem = itemButtons.get(letter);
                if (currentItem == null) {
                    if (letter.equals("*")) {
                        currentItem = new FavoriteIconButton("*");
                    }
                    else if (letter.equals("@")) {
                        currentItem = new GlobeIcon("@");
                    }
                    else if (letter.equals("#")) {
                        currentItem = new HistoryIcon("#");
                    }
                    else {
                        currentItem = new d_2(letter);
                    }
                    // The click handler is attached only when the button is created, since cached
                    // buttons come back through the null check above.
                    currentItem.a(new com.codename1.l.b.b() {
                        @Override
                        public void a(com.codename1.l.b.a_2 evt) {
                            // showSongIndex is queued in a runnable rather than called inside the
                            // event handler.
                            n.c().a(new Runnable() {
                                public void run() {
                                    showSongIndex(letter);
                                }});
                            evt.f();
                        }});
                    itemButtons.put(letter, currentItem);
                }
                // The selected letter gets the "GreenButton" style and every other letter gets
                // "Button", so the style is recomputed on each render.
                if (isSelected) {
                    currentItem.a_("GreenButton");
                }
                else {
                    currentItem.a_("Button");
                }
                return currentItem;
            }
            public com.codename1.l.j a(w list) {
                v value = new v("");
                value.aN().h(0);
                return value;
            }
        });
        // Create a pane to hold the Search button and Search box
        k searchPane = new k();
        searchPane.a(new com.codename1.l.e.b(3));
        
        // Logout button will say Register when subscription is from a different device
        accountActionLabel = "Logout";
        // Later checks win: needsRegistration overrides trialMode, so with both flags true the
        // label is "Register".
        if (trialMode) {
            accountActionLabel = "End Trial";
        }
        if (needsRegistration) {
            accountActionLabel = "Register";
        }
        // The account button takes a third of the width and the search field two thirds, which is
        // why rotation rebuilds this pane.
        d_2 logoutButton = new d_2(accountActionLabel);
        logoutButton.a_("RedButton");
        logoutButton.j(screenWidth / 3);
        logoutButton.a(new com.codename1.l.b.b() {
              public void a(com.codename1.l.b.a_2 evt) {
                  // Only "Register" leads to the registration pane; "Logout" and "End Trial" both
                  // go to showLoginPane, which also releases media and logs out.
                  if (accountActionLabel.equals("Register")) {
                      showRegisterPane();
                  }
                  else {
                    showLoginPane();
                  }
              }
        });

        searchField = new ai("");
        searchField.h("search songs by title");
        searchField.j(screenWidth * 2 / 3);
        // Every text change passes the full current text to startSearchTimer, which decides
        // whether a search is due.
        searchField.b(new com.codename1.l.b.d() {
            public void a(int limit, int count) {
                startSearchTimer(searchField.o());
            }});
        searchPane.a(searchField);
        searchPane.a(logoutButton);
        indexPane.a("South", alphabetList);
        indexPane.a("North", searchPane);
        // Setting the height of the alphabetList pane to force it to be a side by side list
        if (!isIos) { // non-iOS platform
            // The pane height sets how much room the alphabet list gets: 98% of the screen height
            // off iOS, 85% on iOS in portrait and 78% on iOS in landscape; for example a
            // 1000-pixel-tall iOS portrait screen gives 850.
            indexPane.k(n.c().A()*98/100);
        }
        else if (screenHeight > screenWidth) {
          indexPane.k(n.c().A()*85/100);
        }
        else {
          indexPane.k(n.c().A()*78/100);
        }
        
        return indexPane;
    }

    /**
     * Creates the player controls, track progress bar, and lyrics display on a Container
     * @return playerPane containing all the controls for player / lyrics screen
     */
    private k createPlayerPane() {
    
        // A new player pane, with new buttons, seek bar and lyrics panel, is built for each track
        // and on each rotation; the handlers below rely only on fields, so a rebuilt pane keeps
        // the same behaviour.
        k containerPane = new k(new com.codename1.l.e.a_2());
        
        playerControls = new k();
        playerControls.aN().b(4);
        
        // Use ScreenMetrics class to calculate suitable sizes for controls
        ScreenMetrics.setScreen(screenHeight, screenWidth);
        // ScreenMetrics receives the screen size on the line above, before these three sizes are
        // read from it.
        buttonSize = ScreenMetrics.buttonSize();
        pitchLabelHeight = ScreenMetrics.gapSize();
        pitchLabelWidth = ScreenMetrics.thumbnailSize();
        
        // Change button icon dynamically to cycle through play / pause
        playButton = new d_2();
        // Only one of playButton and pauseButton sits in playerControls at a time, always at index
        // 0, and the handlers below swap them.
        playButton.a_("HMPlayButton");
        playButton.k(buttonSize);
        playButton.j(buttonSize);
        // The play handler has two cases: resume an existing player, or, if there is no player but
        // a playback thread was already started, start over from the beginning.
        playButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                if (player != null && !player.u()) {
                    // The active track is now paused
                    player.o();
                    // Resumes at the position the pause handler saved; playing and paused are
                    // reset so pollPlayback starts updating again.
                    player.a(resumePosition);
                    playing = true;
                    paused = false;
                    playerControls.b(playButton);
                    playerControls.a(0, pauseButton);
                    playerControls.B();
                }
                else if (player == null && playbackThread != null) {
                    // Media playback has been stopped, start all over again
                    positionMs = 0;
                    // Both counters are cleared so the seek bar and lyrics countdown begin from
                    // zero before startPlaybackThread creates a new player.
                    countdown = 0;
                    // Update buttons
                    playerControls.b(playButton);
                    playerControls.a(0, pauseButton);
                    playerControls.B();
                    startPlaybackThread();
                }
        }});

        pauseButton = new d_2();
        pauseButton.a_("HMPauseButton");
        pauseButton.k(buttonSize);
        pauseButton.j(buttonSize);
        // playing stays true while paused, so pollPlayback keeps looping but skips all updates
        // until paused is cleared.
        pauseButton.a(new com.codename1.l.b.b() {
               public void a(com.codename1.l.b.a_2 e) {
                   if (player != null && player.u()) {
                       try {
                           // Pause playback, record playing position
                           resumePosition = player.r();
                           // The position is saved before playback is halted; any exception is
                           // ignored, and the buttons still switch as if the pause succeeded.
                           player.j_();
                       } catch (Exception x) { }
                       playing = true;
                       paused = true;
                       playerControls.b(pauseButton);
                       playerControls.a(0, playButton);
                       playerControls.B();
                   }
            }});
        
        indexButton = new d_2();
        indexButton.a_("HMIndexButton");
        indexButton.k(buttonSize);
        indexButton.j(buttonSize);
        // Despite its name, this button opens the lyrics panel's font size dialog, and does
        // nothing until lyricsPanel exists.
        indexButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                if (lyricsPanel != null) {
                   lyricsPanel.showFontSizeDialog();
        }}});
        
        pitchButton = new d_2();
        pitchButton.k(buttonSize);
        pitchButton.j(buttonSize);
        pitchButton.a_("HMPitchButton");
        pitchButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Stop playback if playing, then show the pitch selection pane
                if (player != null) {
                    // Playback is halted and the player released before the pitch pane opens,
                    // because a new pitch means a different track file; clearing playing ends the
                    // pollPlayback loop.
                    try {
                        player.j_();
                        player.q();
                    } catch (Exception x) { }
                    playing = false;
                    resumePosition = 0;
                }
                showPitchPane();
            }
        });
        
        favButton = new d_2();
        // The starting style follows isFavorite, which the song list sets from isSongFavorite when
        // a song is chosen.
        if (isFavorite) {
            favButton.a_("HMFavDelButton"); // To delete / remove
        }
        else {
            favButton.a_("HMFavAddButton"); // To add to favorites
        }
        favButton.k(buttonSize);
        favButton.j(buttonSize);
        favButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                toggleFavorite();
            }
        });

        // Label showing the current pitch shift
        pitchLabel = new v();
        // The label starts visible and the switch below hides it again for shift 0, so only a
        // shifted track shows a transpose badge.
        pitchLabel.b(true);
        pitchLabel.k(pitchLabelHeight);
        pitchLabel.j(pitchLabelWidth);
        pitchLabel.aN().b(4);
        
        // Maps the shift to a badge style and a track folder, for example shift 3 gives
        // "HMTranspose3" and "mp3-3/"; the pitch pane's OK handler repeats this switch, so both
        // must change together.
        switch (semitoneShift) {
            case 0:  pitchLabel.b(false); trackFolder="mp3/"; break;
            case 1:  pitchLabel.a_("HMTranspose1"); trackFolder="mp3-1/"; break;
            case 2:  pitchLabel.a_("HMTranspose2"); trackFolder="mp3-2/"; break;
            case 3:  pitchLabel.a_("HMTranspose3"); trackFolder="mp3-3/"; break;
            case 4:  pitchLabel.a_("HMTranspose4"); trackFolder="mp3-4/"; break;
            case 5:  pitchLabel.a_("HMTranspose5"); trackFolder="mp3-5/"; break;
            case 6:  pitchLabel.a_("HMTranspose6"); trackFolder="mp3-6/"; break;
            default: pitchLabel.b(false); trackFolder="mp3/";
        }

        k playerControlsPane = new k();
        playerControlsPane.a(new com.codename1.l.e.b(2));
        playerControlsPane.a(pitchLabel);
                            
        // Portrait puts the controls in a row under the pitch label; landscape stacks them in a
        // column on the east side. refreshPlayerPane rebuilds the pane when the orientation flips
        // during playback.
        if (screenWidth < screenHeight) {
            // Portrait Orientation - show controls in bottom row
            playerControlsPane.a(playerControls);
            playerControls.a(pauseButton);
            playerControls.a(pitchButton);
            playerControls.a(indexButton);
            playerControls.a(favButton);
            playerControls.a(new com.codename1.l.e.c(4));
        }
        else {
            // Landscape Orientation - show controls in right side column
            playerControls.a(new com.codename1.l.e.b(2));
            playerControls.a(pauseButton);
            playerControls.a(pitchButton);
            playerControls.a(indexButton);
            playerControls.a(favButton);
            containerPane.a("East", playerControls);
        }
        containerPane.a("South", playerControlsPane);
        
        seekBar = new af();
        seekBar.c(true);
        seekBar.aN().h(0); // 0 margin
        seekBar.a(thumbImage);
        // The change listener turns a user drag into a seek. pollPlayback also sets the bar's
        // value every 50 ms, which is why small differences are ignored.
        seekBar.a(new com.codename1.l.b.d() {
            public void a(int start, int end) {
                if (!seeking) {
                    // Find current position from seek bar
                    final int newPosition = seekBar.j();
                    // Ignore any fluctuation less than .5 sec
                    if (Math.abs(newPosition - positionMs) >= 500) {
                    // The seeking flag is raised before the thread starts, so changes that arrive
                    // while the seek runs are dropped.
                    seeking = true;
                    // Seek off the UI thread, so that the settling sleep does not freeze it
                    new Thread(new Runnable() { public void run() {
                    // The seek happens only while the player's u() check holds and a lyrics
                    // timeline exists; otherwise the thread just clears seeking. For example, with
                    // positionMs at 10000, a bar value of 10300 is ignored and 11000 seeks.
                    try {
                        if (player != null && player.u() && lyricsTrack != null) {
                            positionMs = newPosition;
                            // Move bar to new position
                            player.a(positionMs);
                            // The timeline is moved and refreshed at the same position as the
                            // player, so the highlighted line matches the audio straight away.
                            lyricsTrack.seek(positionMs);
                            lyricsTrack.refresh(positionMs);
                            // Sleep a little to allow user gesture to settle
                            Thread.sleep(500);
                        }
                    }
                    catch (InterruptedException t) { }
                    finally {
                        // seeking is cleared on every exit path, including an interrupted sleep,
                        // so the bar never stays locked.
                        seeking = false;
                    }}}).start();}}
            }});
        seekBar.x(0);
        // Until startPlaybackThread learns the real length, the bar uses a placeholder maximum of
        // 100.
        if (durationMs > 0) {
            seekBar.w(durationMs);
        }
        else {
            seekBar.w(100);
        }
        seekBar.j(screenWidth - 20);
        containerPane.a("North", seekBar);
        
        // Create the custom lyrics panel
        lyricsPanel = new FontSizePanel(screenWidth, screenHeight);
        // A fresh lyrics panel is created with each player pane, so returnToIndex and pollPlayback
        // always write to the panel currently on screen.
        containerPane.a("Center", lyricsPanel);        
        return containerPane;
    }

    /**
     * Stops playback and returns to Index listing
     */
    private void stopPlayback() {
        // Halting and releasing happen before the screen changes; exceptions from either call are
        // ignored, and the flags are reset regardless.
        if (player != null) {
            try {
                // Stop playback before changing screen
                player.j_();
                player.q();
            } catch (Exception x) { }
            playing = false;
            resumePosition = 0;
        }
        // returnToIndex runs even when no player exists, so this is also the way back to the index
        // after a failed open.
        returnToIndex();
    }

    /**
     * Creates a pane for displaying error messages
     * @return errorPane with error message controls
     */
    private k createErrorPane() {
        // Create pane to hold error messages
        k paneErrors = new k(new com.codename1.l.e.c());
        // The error pane is built once at startup and reused; only errorText changes between
        // errors.
        paneErrors.aN().b(4);
        // Error title
        paneErrors.a(new v("ERROR"));
        // authenticate puts the server's rejection text in here and makes it visible before
        // showing this pane.
        errorText = new ah("");
        paneErrors.a(errorText);
        // Create "OK" button
        d_2 okButton = new d_2("OK");
        okButton.aN().b(4);
        // Return to the login pane
        okButton.a(new com.codename1.l.b.b() {
            @Override
            public void a(com.codename1.l.b.a_2 evt) {
                // OK returns to a rebuilt login pane, which refills the fields from storage.
                showLoginFrom(errorPane);
                }
            });
        // Add text and only one button, return
        paneErrors.a(okButton);
        return paneErrors;
    }
 
    /**
     * Creates a pane for setting the track pitch offset
     * @return pitchPane with button controls
     */
    private k createPitchPane() {
        // Create panel to hold pitch change controls
        k panePitch = new k(new com.codename1.l.e.a_2());
        // Title label
        v title = new v("Select Pitch");
        // A new pitch pane is built every time it opens, so the preselected radio always reflects
        // the current semitoneShift.
        title.aN().e(yellowColor);
        panePitch.a("North", title);
        
        k paneRadios = new k();
        paneRadios.a(new com.codename1.l.e.b(2));
        paneRadios.aN().b(4);
        // Radio buttons for each pitch shift
        final ac offset0 = new ac("Original");
        // The radio buttons are added to the group in shift order 0 to 6, so the group's selected
        // index equals the semitone shift.
        final ac offset1 = new ac("Minus 1 Semitone");
        final ac offset2 = new ac("Minus 2 Semitones");
        final ac offset3 = new ac("Minus 3 Semitones");
        final ac offset4 = new ac("Minus 4 Semitones");
        final ac offset5 = new ac("Minus 5 Semitones");
        final ac offset6 = new ac("Minus 6 Semitones");
        offset0.a_("HMRadioButton");
        offset1.a_("HMRadioButton");
        offset2.a_("HMRadioButton");
        offset3.a_("HMRadioButton");
        offset4.a_("HMRadioButton");
        offset5.a_("HMRadioButton");
        offset6.a_("HMRadioButton");
        // Create button group and add buttons to group
        final e_2 group = new e_2();
        // Group order is what maps an index back to a shift; inserting or reordering buttons would
        // change which track folder is used.
        group.a(offset0);
        group.a(offset1);
        group.a(offset2);
        group.a(offset3);
        group.a(offset4);
        group.a(offset5);
        group.a(offset6);
        // Style the radio buttons
        offset0.aN().b(4);
        // Only the first radio is given a width; the rest follow the two-way layout of paneRadios.
        offset0.j(screenWidth - 20);
        offset1.aN().b(4);
        offset2.aN().b(4);
        offset3.aN().b(4);
        offset4.aN().b(4);
        offset5.aN().b(4);
        offset6.aN().b(4);
        // Add buttons to panel
        paneRadios.a(offset0);
        paneRadios.a(offset1);
        paneRadios.a(offset2);
        paneRadios.a(offset3);
        paneRadios.a(offset4);
        paneRadios.a(offset5);
        paneRadios.a(offset6);
        // Add the currently selected shift setting
        group.a(semitoneShift);
        // Add a "OK" button to confirm
        d_2 okButton = new d_2();
        // The confirm button is styled like the play button because confirming a pitch also starts
        // playback.
        okButton.a_("HMPlayButton");
        okButton.k(buttonSize);
        okButton.j(buttonSize);
        okButton.aN().b(4);
        okButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Find semitone shift chosen by user
                semitoneShift = group.c();
                // Show the pitch label and track folder for the chosen shift
                pitchLabel.b(true);
                // Same mapping as in createPlayerPane, applied to the existing pitchLabel and
                // trackFolder before playback restarts.
                switch (semitoneShift) {
                    case 0:  pitchLabel.b(false); trackFolder="mp3/"; break;
                    case 1:  pitchLabel.a_("HMTranspose1"); trackFolder="mp3-1/"; break;
                    case 2:  pitchLabel.a_("HMTranspose2"); trackFolder="mp3-2/"; break;
                    case 3:  pitchLabel.a_("HMTranspose3"); trackFolder="mp3-3/"; break;
                    case 4:  pitchLabel.a_("HMTranspose4"); trackFolder="mp3-4/"; break;
                    case 5:  pitchLabel.a_("HMTranspose5"); trackFolder="mp3-5/"; break;
                    case 6:  pitchLabel.a_("HMTranspose6"); trackFolder="mp3-6/"; break;
                    default: pitchLabel.b(false); trackFolder="mp3/";
                }
                // showPlayerPane reuses the existing player pane and calls startPlaybackThread,
                // which reads the trackFolder just set.
                showPlayerPane();
            }});
        // Add title and content pane to this panel
        panePitch.a("Center", paneRadios);
        panePitch.a("South", okButton);
        return panePitch;
    }

    /**
     * Releases all media resources currently in use
     */
    private void releaseMedia() {
        // Only the two extra players and the lyrics stream are released here; the main player is
        // handled by stopPlayback and the pitch button.
        stopping = false;
        if (backgroundPlayer != null) {
            backgroundPlayer.j_();
            backgroundPlayer.q();
        }
        if (effectPlayer != null) {
            effectPlayer.j_();
            effectPlayer.q();
        }
        // The stream is closed but the field keeps its reference, so a second call closes it again
        // and ignores any IOException.
        if (lyricsStream != null) {
            try {
                lyricsStream.close();
            } catch (IOException ex) { }
        }
    }

    /**
     * Shows an information dialog, then switches to the song index
     */
    private void showInfoDialog(final String title, final String message) {
        // Cleared first so the Back command does not treat the screen as the index while the
        // dialog is up.
        showingMain = false;
        // The dialog and the switch to the index run on a separate thread, so the caller, often a
        // network reply handler, returns at once.
        new Thread(new Runnable() {
            public void run() {
                // Show dialog box and then wait for it to complete
                m.a(title, message, 4, null, null, null, 2000L);
                // The index pane is built only after the dialog, which closes itself after 2000
                // ms; the transition always starts from loginPane.
                indexPane = createIndexPane();
                rootPane.a(loginPane, indexPane, 300);
                rootPane.b(loginPane);
                rootPane.a(indexPane);
                rootPane.B();
                // Flag to indicate entry onto main screen
                showingMain = true;
                // loadFavorites shows the stored favorites when there are any and otherwise falls
                // back to the "A" index; it also restores languageFilter.
                loadFavorites();
            }
        }).start();
    }
    
    /**
     * Restores login pane from any other pane
     */    
    private void showLoginFrom(k from)
    {
        // Used from every pane other than the index, with the current pane passed in as from.
        showingMain = false;
        // The login pane is always rebuilt, so the fields show the stored credentials rather than
        // anything typed earlier.
        loginPane = createLoginPane();
        // The transition is set up before the old pane is removed and the new one added, and the
        // three calls always run in that order.
        rootPane.a(from, loginPane, 300);
        rootPane.b(from);
        rootPane.a(loginPane);
        rootPane.B();
    }

    /**
     * Restores login pane from index pane
     */
    private void showLoginPane()
    {
        // Release media first
        releaseMedia();
        // Unlike showLoginFrom, this path always starts from indexPane and also logs out.
        showingMain = false;
        loginPane = createLoginPane();
        rootPane.a(indexPane, loginPane, 300);
        rootPane.b(indexPane);
        rootPane.a(loginPane);
        rootPane.B();
        // emailField here is the field just recreated by createLoginPane, so the address sent to
        // logout is the one read back from storage.
        if (loggedIn) {
            PinService.logout(emailField.o());
            loggedIn = false;
        }
    }

    /**
     * Switches to the registration pane from index pane
     */
    private void showRegisterPane()
    {
        // Replaces the index with the email prompt; a successful submit leads back to login
        // through showLoginFrom.
        showingMain = false;
        // create register pane to prompt user for email address
        registerPane = createRegisterPane();
        // The registration pane is rebuilt each time, so its email box always starts empty.
        rootPane.a(indexPane, registerPane, 300);
        rootPane.b(indexPane);
        rootPane.a(registerPane);
        rootPane.B();
    }

    /**
     * Switches to the player pane from index pane
     */
    private void playTrack(String fileName)
    {
        // Called with false here and in pollPlayback, and with true in returnToIndex and stop.
        n.c().d(false);
        showingMain = false;
        // A null path, which extractSongPath returns for entries shorter than three characters,
        // leaves the index on screen and does nothing.
        if (fileName != null) {
            // A non-empty currentTrackPath is what tells the Back command to stop the track rather
            // than exit.
            currentTrackPath = fileName;
            // create player pane and switch into it
            playerPane = createPlayerPane();
            // The player pane must exist before lyrics finish loading, because startPlaybackThread
            // immediately rearranges its controls.
            rootPane.a(indexPane, playerPane, 300);
            rootPane.b(indexPane);
            rootPane.a(playerPane);
            rootPane.B();
            // The favorite button is restyled to match the isFavorite value set by the song list
            // click.
            updateFavButton();
            // Initiate lyrics loading
            trackFileName = fileName.substring(0, fileName.length() - 3) + "mp3";
            // Both names swap the last three characters of the path, for example "songs/hello.xyz"
            // gives "songs/hello.mp3" and "songs/hello.lrx".
            lyricsFileName = fileName.substring(0, fileName.length() - 3) + "lrx";
            // Loading the lyrics off the UI thread also starts playback, because loadLyrics calls
            // startPlaybackThread once the text is available.
            new Thread(new Runnable() {
                public void run() {
                    loadLyrics(lyricsFileName);
                }
            }).start();
        }
    }

    /**
     * Switch to the player pane from pitch selection pane
     */
    private void showPlayerPane()
    {
        // Moves from the pitch pane back to the same player pane that was shown before pitch
        // selection.
        showingMain = false;
        // The player controls are refreshed before the transition so the swapped buttons are
        // already laid out.
        playerControls.B();
        // Set animations for the pane transition
        rootPane.a(pitchPane, playerPane, 300);
        rootPane.b(pitchPane);
        rootPane.a(playerPane);
        rootPane.B();
        // A new player is opened with the updated trackFolder, from the start of the track.
        startPlaybackThread();
    }

    /**
     * Update the player controls upon rotation
     */
    private void refreshPlayerPane() {
        // Called from pollPlayback's thread when the size changes; the new pane rebuilds every
        // control for the new orientation and reapplies the current shift.
        rootPane.b(playerPane);
        // Create a whole new view
        rootPane.a(playerPane = createPlayerPane());
        // The new pane takes over all the control fields, so the lyrics panel and seek bar updated
        // by the next poll are the ones on screen.
        rootPane.B();
    }

    /**
     * Reset player controls upon playback start, rotation, pitch selection
     */
    private void resetPlayerControls() {
        // Both buttons are removed first so neither appears twice, then pause is placed at index
        // 0, its position in either layout.
        playerControls.b(pauseButton);
        playerControls.b(playButton);
        // Show pause button, hide play
        playerControls.a(0, pauseButton);
        playerControls.B();
    }
    /**
     * Media thread for launching playback
     */
    private void startPlaybackThread() {
        // Update buttons and start new thread
        resetPlayerControls();
        // Asynchronous start to allow ui to update
        playbackThread = new Thread(new Runnable() {
            // The whole life of the track runs on this thread: it opens the media, then stays
            // inside pollPlayback until the track ends, stops or hits the trial limit.
            public void run() {
                try {
                    // The address combines the folder chosen by semitoneShift with the mp3 name
                    // from playTrack, so every pitch is a separate file on the server.
                    player = com.codename1.media.c.a("https://songbook.example/track-lib/" + trackFolder + trackFileName, false);
                    player.i_(); // Prepare the file for playback
                    // The real length replaces the seek bar's placeholder maximum before playback
                    // begins.
                    durationMs = player.s();
                    seekBar.w(durationMs);
                    // Set up the timeline to orchestrate lyrics
                    lyricsTrack = new LyricsTimeline(lyricsText);
                    // Begin playing the track
                    player.o();
                    // playing and paused are set before pollPlayback, whose loop runs only while
                    // playing is true.
                    playing = true;
                    paused = false;
                    pollPlayback();
                } catch (IOException t) {
                    t.printStackTrace();
                    // The track could not be opened: say so, then back to the index
                    m.a("Error", t.getMessage(), "OK", null);
                    // After showing the error, stopPlayback returns to the index even though no
                    // player was opened.
                    stopPlayback();
                }
        }});
        // Any previous thread object is simply replaced here and never joined.
        playbackThread.start();
    }

    /**
     * Switch to the index pane from other panes
     */
    private void returnToIndex()
    {
        // Allow rotation once again
        n.c().d(true);
        // The lyrics lines are blanked first so a stale line is not shown if the player pane is
        // reused.
        lyricsPanel.setLines("", "", "", "", 0);
        // Create a whole new view
        rootPane.a(playerPane, indexPane, 300);
        // The index pane is always rebuilt on return, so its sizes match the current orientation.
        rootPane.b(playerPane);
        rootPane.a(indexPane = createIndexPane());
        // The last key is shown again, usually from songListCache.
        showSongIndex(currentKey);
        rootPane.B();
        showingMain = true;
        // Clearing the path lets the Back command exit again from the index when nothing is
        // playing.
        currentTrackPath = "";
    }

    /**
     * Switch to the error pane from login pane
     */
    private void showErrorPane()
    {
        // This path always starts from loginPane, the only pane that calls authenticate.
        showingMain = false;
        rootPane.a(loginPane, errorPane, 300);
        rootPane.b(loginPane);
        rootPane.a(errorPane);
        rootPane.B();
    }

    /**
     * Switches to payment pane from login pane
     */
    private void showPaymentPane()
    {
        showingMain = false;
        // create payment pane if necessary and switch
        if (paymentPane == null) {
            // The payment pane is created on first use and cached, so price info is fetched only
            // once per run.
            paymentPane = createPaymentPane();
        }
            // Like the other show methods, this always transitions from loginPane, the only pane
            // with the Buy Subscription button.
            rootPane.a(loginPane, paymentPane, 300);
            rootPane.b(loginPane);
            rootPane.a(paymentPane);
            rootPane.B();
    }

    /**
     * Switches to subscription pane from login pane
     */
    private void showSubscriptionPane(String expiryDate)
    {
        // Unlike the payment pane, the subscription pane is rebuilt on every call, since its label
        // carries the expiry text.
        showingMain = false;
        k subscriptionPane = createSubscriptionPane(expiryDate);
        rootPane.a(loginPane, subscriptionPane, 300);
        rootPane.b(loginPane);
        rootPane.a(subscriptionPane);
        rootPane.B();
    }

    /**
     * Switch to the pitch pane from player pane
     */
    private void showPitchPane()
    {
        showingMain = false;
        // A new pitch pane is built each time so its radio selection starts from the current
        // semitoneShift.
        pitchPane = createPitchPane();
        rootPane.a(playerPane, pitchPane, 300);
            rootPane.b(playerPane);
            rootPane.a(pitchPane);
            rootPane.B();
    }

    /**
     * Load user email and PIN saved in past launches of this app
     */
    private void loadSavedCredentials()
    {
        // The same "email" and "pin" keys are written by saveCredentials and read by
        // checkStoredSubscription.
        s props = s.a();
        if (props.d("email")) {
            // Retrieve properties
            String email = (String)props.e("email");
            // The stored value goes straight into the field created just before this call in
            // createLoginPane.
            emailField.b(email);
        }
        // changePin stores an empty string under this key, so the PIN field can come back blank
        // even though the key exists.
        if (props.d("pin")) {
            String pin = (String)props.e("pin");
            pinField.b(pin);
        }
    }

    /**
     * Save the user email and PIN to local storage
     */
    private void saveCredentials(String email, String pin)
    {
        // Called only after a successful authenticate, so the stored pair is one the server has
        // accepted.
        s props = s.a();
        props.a("email", email);
        props.a("pin", pin);
        // Both values are written together, and this final call follows them.
        props.b();
    }

    /**
     * Construct an index according to first few letters of song name
     * @param key
     */
    private void showSongIndex(final String key) {
        // The key is recorded before any lookup so returnToIndex and rotation can show the same
        // list again.
        currentKey = key;
        // Created lazily, because showSongIndex, loadFavorites and toggleFavorite can each be the
        // first to need the cache.
        if (songListCache == null) {
            songListCache = new HashMap<String, String>();
        }
       // Check if previously retrieved index using this key
        if (songListCache.containsKey(key)) {
            // Found in memory, no need for a server call
            showSongList(songListCache.get(key));
        }
        else {
            // Check if '*' favorites button, '@' language button or '#' history button pressed
            if (key == "*") {
                // Favorites are read from storage; once loadFavorites fills the "*" cache entry,
                // later presses are served from the cache above.
                loadFavorites();
            }
            else if (key == "@") {
                // Language settings open a dialog and leave the current song list unchanged.
                showLanguageSettings();
            }
            else if (key == "#") {
                // History is rebuilt from storage every time and never cached, so songs just
                // played always appear.
                showHistory();
            }
            else {
                // The reply is stored under the key before it is shown, so returning to this
                // letter later needs no request.
                com.codename1.e.e queryIndex = new com.codename1.e.e() {
                    @Override
                    protected void m() {
                    }
                    @Override
                    protected void a(InputStream in) {
                        try {
                            String response = com.codename1.e.t.a(in);
                            // Cache the server reply locally thru HashMap
                            songListCache.put(key, response);
                            // On a read failure the exception is only logged, and the list on
                            // screen stays as it was.
                            showSongList(response);
                        } catch (IOException t) {
                            t.printStackTrace();
                        }
                    }
                    @Override
                    protected void a(OutputStream out) {
                    }
                };
                // The request is sent without a body; the letter and any language filter travel as
                // request arguments.
                queryIndex.a(false);  // We don't actually post anything to the server
                queryIndex.c("text/html");
                // A null languageFilter means all languages and uses the unfiltered list service;
                // any other value picks the filtering service and sends the filter along.
                if (languageFilter == null) {
                    queryIndex.e("https://songbook.example/online/SongList.php");
                }
                else {
                    queryIndex.e("https://songbook.example/online/LanguageFilter.php");
                    queryIndex.c("languages", languageFilter);
                }
                // For the letter buttons this is the single letter, for example "B".
                queryIndex.c("alphabets", key);
                queryIndex.a(new com.codename1.l.b.b() {
                    public void a(com.codename1.l.b.a_2 e) {
                    }
                });
                // The request is queued and this method returns at once; the list appears when the
                // reply arrives.
                o.e().a(queryIndex);
            }}
    }
    
    /**
     * Expects every entry, including the last, to end in "::". The last two characters are cut off
     * and the rest is split, so "A##a.mp3::B##b.mp3::" gives the entries "A##a.mp3" and
     * "B##b.mp3".
     */
    private String[] splitEntries(String options) {
        Vector parts = com.codename1.m.f.a(options.substring(0, options.length()-2), "::");
        return (String [])parts.toArray(new String[parts.size()]);
    }
    
    /**
     * The title is the text before the first "##", trimmed; for example "Hello ## h/hello.mp3"
     * gives "Hello".
     */
    private String extractSongName(String value) {
        return ((String) com.codename1.m.f.a(value, "##").get(0)).trim();
    }
    
    /**
     * For an entry such as "Hello##h/hello.mp3" the path is "h/hello.mp3"; null and entries
     * shorter than three characters give null, which playTrack ignores.
     */
    private String extractSongPath(String value) {
        Vector values;
        String songPath = null;
        if (value != null && value.length() >= 3) {
            values = com.codename1.m.f.a(value, "##");
            songPath = "";
            if (values != null && values.size() >= 1) {
                songPath = (String) values.get(1);
            }
        }
        return songPath;
    }

    /**
     * Shows the recently played songs from local storage
     */
    private void showHistory() {
        // Check local storage for history by song
        String songList = "";
        // The stored history is the same Vector that addToHistory writes under "history", newest
        // first.
        s props = s.a();
        if (props.d("history")) {
            playHistory = (Vector<String>) props.e("history");
        }
        else {
            playHistory = new Vector<String>();
        }
        // Entries are joined with a trailing "::" each, so splitEntries can cut the final
        // separator and split the rest.
        if (playHistory.size() > 0) {
            for (int i = 0; i < playHistory.size(); i++) {
                if (playHistory.get(i) != null) {
                    songList = songList + String.valueOf(playHistory.get(i)) + "::";
                }
            }
            // currentKey is set only after the list is shown; showSongList does not read it.
            showSongList(songList);
            currentKey = "#";
        }
        else {
            // An empty history falls back to the "A" index instead of showing an empty list.
            showSongIndex("A");
        }
    }

    /**
     * Create a panel to capture the user language filter settings
     */
    private void showLanguageSettings()
    {
        // Create pane to hold checkbox entries
        PinService.fetchLanguageInfo();
        // The comma-separated list from PinService.languageInfo gives one checkbox per name, and
        // position 0 is treated as the "All" choice.
        Vector languages = com.codename1.m.f.a(PinService.languageInfo, ",");
        final g_2 boxes[] = new g_2[languages.size()];
        final m settings = new m("Settings");
        settings.a(new v("Select Languages"));
        settings.a(new com.codename1.l.e.b(2));
        // Loop through the list and add entries
        for (int box = 0; box < languages.size(); box++) {
            boxes[box] = new g_2((String)languages.get(box));
            settings.a(boxes[box]);
            // Show the previous selected (checked) language options
            if (languageFilter != null && languageFilter.indexOf((String)languages.get(box)) > 0) {
                // A language already in languageFilter, which holds quoted names, is shown checked
                // again.
                boxes[box].g(true);
            }
        }
        // With no filter, only the "All" box starts checked.
        if (languageFilter == null) {
            // Show the default selected (checked) languages option
            boxes[0].g(true);
        }
        // Add a "OK" button to confirm
        d_2 okButton = new d_2("OK");
        settings.a(okButton);
        // OK rebuilds languageFilter from the checkboxes and closes the dialog.
        okButton.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 evt) {
                // Check the selected languages and create the language clause used by query
                languageFilter = "''";
                // "All" wins over any other ticks and resets the filter to null, meaning the
                // unfiltered services are used.
                if (boxes[0].B()) { // 'All' button checked
                    languageFilter = null;
                }
                // Exclude the 'All' choice (position 0)
                else for (int lang = 1; lang < boxes.length; lang++) {
                    if (boxes[lang].B()) {
                        // Each ticked name is appended quoted after the leading "''"; for example
                        // ticking French and Spanish gives "'','French','Spanish'".
                        languageFilter = languageFilter + ",'" + boxes[lang].by() + "'";
                    }}
                settings.bM();
            }});
        // The cache is cleared and the filter stored after this line runs.
        settings.bK();
        // Cached lists were fetched with the old filter, so every letter must be requested again.
        songListCache.clear();
        // Store the language filter in local storage
        s props = s.a();
        // loadFavorites reads this key back at startup to restore the filter.
        props.a("languageSelection", languageFilter);
        props.b();
    }
    /**
     * Display the server reply as a list of buttons on UI
     * @param options list of entries separated by "::"
     */
    private void showSongList(final String options) {
        // A reply shorter than two characters is dropped, leaving the old list on screen.
        indexPane.Z();
        n.c().a(false);
        if (options == null || options.length() < 2)
            // Failed to get index list, nothing to show
            return;
        // The old list is removed so that only one song list is ever in the Center of indexPane.
        if (songList != null) {
            indexPane.b(songList);
        }
        indexPane.Z();
        // A new list is built for every reply, even when the reply came from the cache.
        songList = new w();
        songList.a_("Form");
        // Add the list in a single column
        songList.s(0);
        songList.aN().a(0x101020);
        songList.aN().h(32);
        // The list height takes the screen height minus the search field and index pane readings
        // and a 20-pixel allowance.
        songList.k(screenHeight - searchField.Z() - indexPane.Z() - 20);
        // The entries array backs the list model; each entry's display text and path come from the
        // '##' parts.
        final String[] textList = splitEntries(options);
        final com.codename1.l.f.b dm = new com.codename1.l.f.b(textList);
        songList.a(dm);
        // Song buttons are cached by the whole entry, so two songs with the same title, or a song
        // titled like a letter, do not share a button.
        songList.a(new com.codename1.l.f.c() {
            public com.codename1.l.j a(w list, Object value, int index, boolean isSelected) {
                final String entry = (String)value;
                final String songName = extractSongName(entry);
                if (itemButtons == null) {
                    itemButtons = new HashMap<String, d_2>();
                }
                // Keyed by the whole entry: songs may share a title, or be titled like a letter
                d_2 currentItem = itemButtons.get(entry);
                // Each entry's click listener is attached only once, when its button is first
                // created.
                if (currentItem == null) {
                    currentItem = new d_2(songName);
                    itemButtons.put(entry, currentItem);
                    // A click records the song in history, sets it as current, works out its
                    // favorite state and starts playback, in that order.
                    currentItem.a(new com.codename1.l.b.b() {
                        @Override
                        public void a(com.codename1.l.b.a_2 evt) {
                            addToHistory(entry);
                            currentSong = entry;
                            // isFavorite must be set before playTrack, because the new player pane
                            // styles its favorite button from it.
                            isFavorite = isSongFavorite(currentSong);
                            playTrack(extractSongPath(entry));
                            evt.f();
                        }
                        }
                    );
                }
                // Every row uses the plain style; the selected row is drawn by the second renderer
                // method.
                currentItem.a_("Button");
                return currentItem;
            }
            
            // The selected row is drawn with one shared green button whose text is the title of
            // the list's current value.
            public com.codename1.l.j a(w list) {
                if (selectedButton == null) {
                    selectedButton = new d_2();
                    selectedButton.a_("GreenButton");
                    selectedButton.r();
                }
                final String currentValue = (String) list.C();
                selectedButton.b(extractSongName(currentValue));
                return selectedButton;
            }
        });
        indexPane.a("Center", songList);
        indexPane.B();
    }

    /**
     * Add recently sung song to recent history
     */
    private void addToHistory(final String entry) {
        // The history update runs inside a runnable, so the click handler returns before storage
        // is written.
        n.c().a(new Runnable() {
            public void run() {
                // Save the current entry into app storage
                if (playHistory == null) {
                    // Created here if showHistory has not yet loaded the stored list; in that case
                    // the stored history is replaced by a list that starts with this entry.
                    playHistory = new Vector<String>();
                }
                // Remove any previous occurrence (case-insensitive)
                for (int e = 0; e < playHistory.size(); e++) {
                    String currentEntry = playHistory.get(e);
                    // A repeat play moves the entry to the front instead of adding a duplicate;
                    // the match ignores case, so for history B, A, C, playing A gives A, B, C.
                    if (currentEntry != null && currentEntry.equalsIgnoreCase(entry)) {
                        playHistory.remove(e);
                        break;
                    }
                }
                playHistory.add(0, entry);
                // At most 100 entries are kept: when a new entry makes 101, the oldest, which is
                // at the end, is dropped.
                if (playHistory.size() > 100) { // Allow up to 100 entries
                    // Limit history to last entries
                    playHistory.setSize(100);
                } // Retain only the latest 100 items
                // The whole Vector is written back under "history", which showHistory reads.
                s props = s.a();
                props.a("history", playHistory);
                props.b();
            }});
    }

    /**
     * Retrieve the lyrics text from the server, then start playback
     * @param name lyrics file name
     */
    private void loadLyrics(final String name) {
        // Check if this particular lyric has been loaded previously
        lyricsText = null;
        // lyricsText was cleared just above, so a failed fetch can never start playback with the
        // previous song's lyrics.
        if (lyricsCache == null) {
            lyricsCache = new HashMap<String, String>();
        }
        // A cache hit starts playback straight away on the calling thread, which playTrack creates
        // for this purpose.
        if (lyricsCache.containsKey(name)) {
            // Found in memory, no need for a server call
            lyricsText = lyricsCache.get(name);
            startPlaybackThread();
        }
        else {
            // Playback starts only from the success handler; if reading fails, the error is only
            // logged and the track never starts.
            com.codename1.e.e queryLyrics = new com.codename1.e.e() {
                @Override
                protected void m() {
                }
                @Override
                protected void a(InputStream in) {
                    try {
                        // The reply is kept whole and parsed later by LyricsTimeline when playback
                        // starts.
                        lyricsText = com.codename1.e.t.a(in);
                        // Cache the server reply locally thru HashMap
                        lyricsCache.put(name, lyricsText);
                        // Start the lyrics playback thread
                        startPlaybackThread();
                    } catch (IOException t) {
                        t.printStackTrace();
                    }
                }
                @Override
                protected void a(OutputStream out) {
                }
            };
            // Lyrics always come from the unshifted "mp3/" folder, whatever pitch is selected, so
            // a change of pitch reuses the cached text.
            queryLyrics.e("https://songbook.example/track-lib/mp3/" + name);
            queryLyrics.a(false);  // We don't actually post anything to the server
            queryLyrics.c("text/html");
            queryLyrics.a(new com.codename1.l.b.b() {
                public void a(com.codename1.l.b.a_2 e) {
                }
            });
            // Queued asynchronously; playback starts when the reply arrives.
            o.e().a(queryLyrics);
        }
    }

    /**
     * Validate user email and PIN at the server, log in
     */
    private void login(String email, String pin) {
        // Call the server login web service
        authenticate(email, pin, true);
    }

    /**
     * Ask the server to authenticate this email address and pin number
     */
    private void authenticate(final String email, final String pin, final boolean singleLogin) {
        // The reply decides everything: text starting with "ALLOWED" grants access, and anything
        // else is shown as an error on the error pane.
        com.codename1.e.e queryLogin = new com.codename1.e.e () {
            @Override
            protected void m() {
            }
            @Override
            protected void a(InputStream in) {
                try {
                    String str = com.codename1.e.t.a(in);
                    // The prefix is seven characters long; the rest of the trimmed reply is shown
                    // as the validity text, for example "ALLOWEDabc" shows "Valid abc".
                    String allowed = "ALLOWED";
                    // Check the reply prefix
                    if (str != null && str.trim().startsWith(allowed)) {
                        // Flag indicates user has logged in
                        trialMode = false;
                        // Both flags are set before any pane changes, so the index pane built next
                        // labels its account button "Logout".
                        loggedIn = true;
                        // Save the email and pin to local storage in phone or tablet
                        saveCredentials(email, pin);
                        // singleLogin is true for the Login button, which goes to the index;
                        // Cancel Subscription passes false and goes to the subscription pane.
                        if (singleLogin) {
                            showInfoDialog("Subscription Info","Valid " + str.trim().substring(allowed.length()));
                        }
                        else {
                            showSubscriptionPane(str.trim().substring(allowed.length()));
                        }
                    }
                    else {
                        // Print error to screen on login pane
                        trialMode = false;
                        // On rejection both flags end false, and the reply text becomes the error
                        // message.
                        loggedIn = false;
                        // The raw reply is shown, so the server controls the wording of login
                        // errors.
                        errorText.b(str);
                        errorText.b(true);
                        showErrorPane();
                    }
                } catch (IOException t) {
                    t.printStackTrace();
                }
            }
            @Override
            protected void a(OutputStream out) {
            }
        };
        // Like the other requests, this is sent without a body; the credentials travel as request
        // arguments.
        queryLogin.e("https://songbook.example/online/TKPMobileLogin.php");
        queryLogin.a(false);  // We don't actually post anything to the server
        queryLogin.c("text/html");
        queryLogin.a(new com.codename1.l.b.b() {
            public void a(com.codename1.l.b.a_2 e) {
            }
        });
        // Attach the parameters
        queryLogin.c("email", email.trim());
        // Both credentials are trimmed before sending, so stray spaces from the fields do not
        // affect the check.
        queryLogin.c("pin", pin.trim());
        // The device id is sent only when it is longer than one character.
        if (deviceId != null && deviceId.length() > 1) {
            queryLogin.c("udid", deviceId);
        }
        // Queued asynchronously; the pane changes only when the reply arrives.
        o.e().a(queryLogin);
    }

    /**
     * Player controls loop thread for updating a progress bar at position
     * correspinding to time elapsed since Play started
     * Check for track boundaries and detect when playback is finished
     * Repositions and refreshes the lyric line according to latest timestamp
     */
    private void pollPlayback() {
        // Runs on the playback thread until playing is cleared, which the pitch button,
        // stopPlayback or the exits below do.
        while (playing) {
            try {
                // To free up ui updates, sleep 50ms min between movement
                Thread.sleep(50);
            } catch (InterruptedException e) { }
            // While paused, or while the player's u() check fails, a pass only sleeps and
            // re-applies the rotation lock.
            if (!paused && player.u()) {
                // Ask the duration progress bar to update location
                positionMs = player.r();
                // Move the position of the slider thumb to current playback position
                seekBar.a(positionMs);
                // Duration is read on every pass, so the bar's maximum follows the player if the
                // length changes after opening.
                durationMs = player.s();
                seekBar.w(durationMs);
                // Trial mode stops playback once past 60000 ms; for example a reading of 60050
                // returns to the index.
                if (trialMode && (positionMs > 60000)) {
                    // Trial limit reached: back to index
                    stopPlayback();
                    // playing is set false after stopPlayback as well, which guarantees the loop
                    // ends.
                    playing = false;
                    return;
                }
                // Update lyric display according to time elapsed since play started
                lyricsTrack.refresh(positionMs);
                // Adapt the screen layout to accommodate landscape / portrait rotation
                int latestHeight= n.c().A();
                int latestWidth = n.c().z();
                if (latestWidth != screenWidth || latestHeight != screenHeight) {
                    // Player controls for portrait will be different from landscape
                    screenWidth = latestWidth;
                    screenHeight = latestHeight;
                    // Rebuilding the player pane replaces lyricsPanel and seekBar, and the lines
                    // below then update the new ones.
                    refreshPlayerPane();
                }
                // Whole seconds remaining, as reported by the timeline, are passed to the lyrics
                // panel alongside the four lines.
                countdown = (int)lyricsTrack.secondsRemaining(positionMs);
                // Send the lyrics to FontSizePanel to draw the text lines
                lyricsPanel.setLines(lyricsTrack.lineAt(0),
                             lyricsTrack.lineAt(1),
                             lyricsTrack.lineAt(2),
                             lyricsTrack.lineAt(3),
                             countdown);
                 // Check for either time elapsed or end of media by player
                 if (!player.u() || ((durationMs > 1000) && (positionMs >= durationMs))) {
                     // End of track, return to index view
                     stopPlayback();
                     // The track ends either when the player's u() check fails or when position
                     // reaches duration; the duration test applies only above 1000 ms, so a length
                     // that is not yet known cannot end the track at once.
                     playing = false;
                     return;
                 }
             }
             // Deactivate rotation while this lyrics screen is active
             n.c().d(false);
        }
    }

    /**
     * Perform song suggestion search automatically after 3 characters are entered
     * @param searchText
     */
    private void startSearchTimer(String searchText) {
        // Every text change restarts the quiet-time count, so a waiting thread keeps waiting while
        // the user is still typing.
        searchElapsed = 0;
        // Text shorter than three characters, or the word "search", cancels any pending search:
        // clearing searchPending makes suggestSongs skip its request.
        if (searchText == null || searchText.length() < 3 || searchText.equals("search")) {
            searchPending = false;
            return;
        }
        // Only one waiting thread exists at a time; later changes only reset searchElapsed for
        // that thread.
        if (!searchPending) {
            searchPending = true;
            // The thread counts up in 100 ms steps until it reaches 300 with no reset, so the
            // request goes out 300 to 400 ms after the last change.
            searchThread = new Thread(new Runnable() {
                    public void run() {
                    try {
                        // Wait until typing has paused for 300 ms
                        while (searchElapsed < 300) {
                            // Each sleep adds 100; a keystroke sets the count back to 0, so typing
                            // every 200 ms holds the search off indefinitely.
                            Thread.sleep(100);
                            searchElapsed = searchElapsed + 100;
                        }
                        // Query the server for suggestions
                        suggestSongs();
                    }
                    catch (InterruptedException t) {
                    }}});
            // searchPending is cleared only by a successful reply or by the short-text check
            // above.
            searchThread.start();
        }
    }
    
    /**
     * Verifies whether PIN consists of digits
     * Checks if a valid email address has been provided
     */
    private boolean validateLoginInputs() {
        // Verify PIN number has a compatible format
        String pin = pinField.o();
        // An empty PIN passes this check, so an email-only login still reaches the server.
        try {
            if (pin.length() > 0) {
                // The PIN must parse as an int, so "0123" passes while "12a" fails, and
                // "9999999999" fails because it exceeds 2147483647.
                Integer.parseInt(pin);
            }
        }
        catch (Exception ex) {
            // Dialogs are queued in a runnable and the method returns false straight away, without
            // waiting for them.
            n.c().a(new Runnable() {
                public void run() {
                    m.a("Invalid Pin", "Please enter a numeric pin", "OK", null);
                }});
            return false;
        }
        // userEmail is set here as a side effect, and the login and cancel buttons pass it on to
        // the server.
        userEmail = emailField.o().trim();
        // Check that the user email is valid
        if (!emailValidator.matcher(userEmail).matches()) {
            // On an invalid address, userEmail keeps the rejected value.
            n.c().a(new Runnable() {
                public void run() {
                    m.a("Invalid Email Address", "Please enter a valid email address", "OK", null);
                }});
            return false;
        }
        return true;
    }

    /**
     * Reads the stored expiry date as purchase start and shows the payment options
     */
    private void startSubscriptionPurchase() {
        // Stored expiry date of subscription is the start of the renewal
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The purchase methods use the dateFormat created just above, so they rely on this method
        // having run first.
        String storedExpiry;
        try {
            s props = s.a();
            // "expiryDate" is written by the purchase-success callback and by
            // checkStoredSubscription.
            storedExpiry = (String)props.e("expiryDate");
            // Only a ten-character yyyy-MM-dd value is parsed; anything else starts the new period
            // from the current time.
            if (storedExpiry != null && storedExpiry.length() == 10) {
                expiryMillis = dateFormat.parse(storedExpiry).getTime();
            }
            else {
                expiryMillis = System.currentTimeMillis();
            }
        }
        catch (Exception iex) {
            // A parse failure or a storage error also falls back to the current time.
            expiryMillis = System.currentTimeMillis();
        }
        // Show the payment options
        showPaymentPane();
    }

    /**
     * Ask the server to remind of a certain PIN number sent to a registered user email
     */
    private void forgotPin()
    {
        // Sends whatever is in the email field, without validating it first.
        PinService.sendPin(emailField.o());
    }

    /**
     * Ask the server to issue a fresh PIN number
     */
    private void changePin() {
        // The reset request goes out before the local PIN is blanked.
        PinService.resetPin(emailField.o(), pinField.o());
        // Clear any previously entered PIN from local storage
        s props = s.a();
        // An empty PIN makes checkStoredSubscription treat the device as having no saved
        // credentials, so it falls back to store purchases.
        props.a("pin", "");
        props.b();
    }

    /**
     * Add the current song to the favorites list, or remove it if present
     */
    private void toggleFavorite() {
        // The favorites update runs on its own thread because it reads and writes storage and
        // plays a timed hint.
        new Thread(new Runnable() {
            public void run() {
                String retrievedList = "";
                // Create the arraylist structure first time here
                if (favorites == null) {
                    // The in-memory list is replaced just below by the stored list or a new empty
                    // one.
                    favorites = new ArrayList<String>();
                }
                // One transition object carries whichever hint the branch below attaches, and is
                // shown for 2000 ms.
                TimedTransition transition = new TimedTransition();
                s props = s.a();
                if (props.d("favorites")) {
                    favorites = (ArrayList<String>) props.e("favorites");
                }
                else {
                    favorites = new ArrayList<String>();
                }
                // A non-empty list takes the sorted-toggle path; an empty list simply receives the
                // first entry.
                if (favorites.size() != 0) {
                    favoritesChanged = true;
                    // Insert in sorted position, or remove if already present
                    String currentSong = KaraokeMain.this.currentSong.trim();
                    // intoArray records whether the loop below removed or inserted the song; if
                    // not, the song is appended at the end.
                    boolean intoArray = false;
                    // Comparison is by String.compareTo on trimmed text, which keeps the list in
                    // that order; for example with Apple and Cherry stored, Banana goes in between
                    // them.
                    int cmp = 0;
                    // Start the insertion search
                    for (int pivot = 0; pivot < favorites.size(); pivot++) {
                        // Compare with each position sequentially
                        cmp = currentSong.compareTo(favorites.get(pivot).trim());
                        if (cmp == 0) {
                            // Song exists in favorite list, remove
                            favorites.remove(pivot);
                            // An exact match removes the song and shows the remove hint; the loop
                            // stops there, so only that one entry is affected.
                            isFavorite = false;
                            // Transition favorite icon notify toast
                            transition.attachHint(favRemoveHint, favButton, "West");
                            intoArray = true;
                            break;
                        }
                        // A zero or positive comparison means the song sorts after this entry, so
                        // the search moves to the next position.
                        if (cmp >= 0) {
                            // Check the next position
                        }
                        else {
                            // Song not already in favorite list, insert into this position
                            favorites.add(pivot, currentSong);
                            // The first entry that sorts after the song marks its place, and the
                            // song is inserted before it.
                            isFavorite = true;
                            transition.attachHint(favAddHint, favButton, "West");
                            intoArray = true;
                            break;
                        }}
                    // A song that sorts after every entry, for example Date with Apple and Cherry
                    // stored, is appended at the end.
                    if (!intoArray) {
                        // Song not placed in favorite list, add to end
                        favorites.add(currentSong);
                        isFavorite = true;
                        transition.attachHint(favAddHint, favButton, "West");
                    }
                    // Now add to the local storage of favorites
                    for (int y = 0; y < favorites.size(); y++) {
                        // The list is re-joined in the same '::'-terminated format as a server
                        // reply.
                        retrievedList = retrievedList + favorites.get(y) + "::";
                    }
                    // Refreshing the "*" cache entry keeps the favorites index and isSongFavorite
                    // in step with the stored list.
                    songListCache.put("*", retrievedList);
                    props.a("favorites", favorites);
                    props.b();
                    // The button is restyled from the new isFavorite before the hint appears.
                    updateFavButton();
                    transition.show(mainForm, 2000);
                }
                else {
                    // Create the first favorite entry
                    favorites.add(currentSong.trim());
                    // The first favorite goes into the cache and storage as a single
                    // '::'-terminated entry.
                    songListCache.put("*", currentSong + "::");
                    props.a("favorites", favorites);
                    props.b();
                    isFavorite = true;
                    updateFavButton();
                    transition.attachHint(favAddHint, favButton, "West");
                    transition.show(mainForm, 2000);
                }
        }}).start();
    }

    /**
     * Show a list of favorites from local memory
     */
    private void loadFavorites() {
        // Created lazily in case favorites load before any index request.
        if (songListCache == null) {
            songListCache = new HashMap<String, String>();
        }
        s props = s.a();
        // The language filter is restored here as well, which is how a saved choice survives a
        // restart.
        if (props.d("languageSelection")) {
            languageFilter = (String)props.e("languageSelection");
        }
        // Three outcomes: a non-empty stored list is shown; a stored empty list falls back to "A";
        // no stored list falls back to "A" and saves an empty list.
        if (props.d("favorites")) {
            favorites = (ArrayList<String>) props.e("favorites");
            String songList = "";
            if (favorites != null && favorites.size() > 0) {
                for (int y = 0; y < favorites.size(); y++) {
                    songList = songList + favorites.get(y) + "::";
                }
                // The "*" cache entry is filled only when there are favorites, so isSongFavorite
                // finds nothing otherwise.
                songListCache.put("*", songList);
            }
            // Show favorites if there are any
            if (songList.length() > 2) {
                // The length check guards against an empty join; currentKey becomes "*" after the
                // list is shown.
                showSongList(songList);
                currentKey = "*";
            }
            else {
                showSongIndex("A");
            }
        }
        else {
            // Without stored favorites the "A" index is requested first, then an empty list is
            // saved so later calls take the stored branch.
            showSongIndex("A");
            favorites = new ArrayList<String>();
            props.a("favorites", favorites);
            props.b();
        }
    }

    /**
     * Update the favorite button depending on mode
     */
    private void updateFavButton() {
        // Setup favorite button
        if (isFavorite) {
            // A favorite shows the delete style and anything else shows the add style, matching
            // what toggleFavorite will do on the next press.
            favButton.a_("HMFavDelButton"); // To delete / remove
        }
        else {
            favButton.a_("HMFavAddButton"); // To add to favorites
        }
        favButton.aB();
    }

    /**
     * Detect whether currently selected track is marked as a favorite
     * @return true if current song is present in cached favorites list
     */
    private boolean isSongFavorite(String entry) {
        // The result comes only from the cached "*" string, so it is false until loadFavorites or
        // toggleFavorite has filled it.
        boolean found = false;
        String favString = null;
        if (songListCache != null) {
            favString = songListCache.get("*");
        }
        // Try to find the song in cached list of favorites
        if (favString != null) {
            // The trimmed entry is looked for as a substring of the joined favorites text; any
            // index from 0 upward counts as found.
            int result = favString.indexOf(entry.trim());
            if (result >= 0) { // Found
            found = true;
            }}
        return found;
    }

    /**
     * Ask the server for songs matching the search text and show them in the list
     */
    private void suggestSongs() {
        // Runs on the search thread after the quiet period; the count is reset in case typing
        // restarts.
        searchElapsed = 0;
        String search = searchField.o();
        // The text is read again at send time, and searchPending must still be true; shortening
        // the text in the meantime cancels the request.
        if (search.length() >= 3 && searchPending) {
            com.codename1.e.e suggestReq = new com.codename1.e.e() {
                @Override
                protected void m() {
                }
                @Override
                protected void a(InputStream in) {
                    try {
                        String str = com.codename1.e.t.a(in);
                        // Results replace the song list through the same path as index replies,
                        // but are not cached.
                        showSongList(str);
                        searchThread = null;
                        searchElapsed = 0;
                        // Clearing the flag lets the next text change start a new waiting thread.
                        searchPending = false;
                    } catch (IOException t) {
                        t.printStackTrace();
                    }
                }
                @Override
                protected void a(OutputStream out) {
                }
            };
            suggestReq.e("https://songbook.example/online/SongSuggest.php");
            suggestReq.a(false);
            suggestReq.c("text/html");
            // The service is chosen the same way as in showSongIndex: unfiltered when
            // languageFilter is null, filtered otherwise.
            if (languageFilter == null) {
                suggestReq.e("https://songbook.example/online/SongSuggest.php");
            }
            else {
                suggestReq.e("https://songbook.example/online/SongSuggestLanguageFilter.php");
                suggestReq.c("languages", languageFilter);
            }
            // The typed text goes in the same "alphabets" argument that the letter buttons use.
            suggestReq.c("alphabets", search);
            suggestReq.a(new com.codename1.l.b.b() {
                public void a(com.codename1.l.b.a_2 e) {
                }
            });
            // Queued asynchronously; the list updates when the reply arrives.
            o.e().a(suggestReq);
        }
    }
    
    /**
     * Prefers the login email field and falls back to the payment pane's field; an empty address
     * is accepted, and the success callback then treats the purchase as anonymous.
     */
    private boolean validateEmailForPurchase()
    {
        boolean success = true;
        // Check if registration email address provided
        userEmail = emailField.o().trim();
        // Only when the login field is empty is the payment pane's address used.
        if (userEmail.length() < 1) {
            // No email entered - use the one from the payment pane
            userEmail = payEmailField.o().trim();
        }
        // If no email address provided or if valid email address
        if (userEmail.length() <= 0 || emailValidator.matcher(userEmail).matches()) {
            // Either no address at all or a well-formed one passes; userEmail keeps that value for
            // openPayPal and the success callback.
            success = true;
        }
        else {
              // Invalid format - prompt again
              m.a("Invalid Email Format: " + userEmail, "Please re-enter a valid email address", "", null);
              // An invalid address is cleared after the message, and the purchase does not go
              // ahead.
              userEmail = "";
              success = false;
        }
        return success;
    }

    /**
     * Pay and set a day expiry date for a user as an IAP after checking storage
     */
    private void purchaseDay()
    {
        // Check if registration email address provided
        if (validateEmailForPurchase()) {
            // Add one day to subscription purchase start date
            formattedExpiry = dateFormat.format(new java.util.Date(86400000L + expiryMillis));
            // One day is 24 × 60 × 60 × 1000 = 86,400,000 ms added to expiryMillis;
            // formattedExpiry is set before the confirm dialog, and the purchase starts only if
            // the user picks Continue.
            if (m.a("Payment Info", "You are about to pay for one day of unrestricted access to Songbook Karaoke Tracks until " + formattedExpiry, "Continue", "Cancel")) {
                try {
                    com.codename1.g.a_2 purchase = com.codename1.g.a_2.e();
                    // Product ids are upper case on iOS and lower case elsewhere;
                    // checkStoredSubscription checks both spellings.
                    if (isIos) {
                        purchase.b("TKP_1_DAY");
                    }
                    else { // Lowercase product IDs on other platforms
                        purchase.b("tkp_1_day");
                    }
                }
                catch (Exception ex) {
                    // Any exception from the store request shows its message and then opens the
                    // web payment page through openPayPal.
                    m.a("Error", ex.getMessage(), "OK", null);
                    openPayPal();
                }
            }
        }
    }

    /**
     * Pay and set a week expiry date for a user as an IAP after checking storage
     */
    private void purchaseWeek()
    {
        // Check if registration email address provided
        if (validateEmailForPurchase()) {
            // Add 7 days to subscription purchase start date
            formattedExpiry = dateFormat.format(new java.util.Date(604800000L + expiryMillis));
            // One week is 7 × 86,400,000 = 604,800,000 ms added to the start of the period, with
            // the same confirm, store and fallback steps as the day option.
            if (m.a("Payment Info", "You are about to pay for one week of unrestricted access to Songbook Karaoke Tracks until " + formattedExpiry, "Continue", "Cancel")) {
                try {
                    com.codename1.g.a_2 purchase = com.codename1.g.a_2.e();
                    if (isIos) {
                        purchase.b("TKP_1_WEEK");
                    }
                    else { // Lowercase product IDs on other platforms
                        purchase.b("tkp_1_week");
                    }
                }
                catch (Exception ex)
                {
                    m.a("Error", ex.getMessage(), "OK", null);
                    openPayPal();
                }
            }
        }
    }

    /**
     * Pay and set a month expiry date for a user as an IAP after checking storage
     */
    private void purchaseMonth()
    {
        // Check if registration email address provided
        if (validateEmailForPurchase()) {
            // Add 30 days to subscription purchase start date
            formattedExpiry = dateFormat.format(new java.util.Date(2592000000L + expiryMillis));
            // One month is counted as 30 × 86,400,000 = 2,592,000,000 ms from the start of the
            // period.
            if (m.a("Payment Info", "You are about to pay for one month of unrestricted access to Songbook Karaoke Tracks until " + formattedExpiry, "Continue", "Cancel")) {
                try {
                    com.codename1.g.a_2 purchase = com.codename1.g.a_2.e();
                    if (isIos) {
                        purchase.b("TKP_1_MONTH");
                    }
                    else { // Lowercase product IDs on other platforms
                        purchase.b("tkp_1_month");
                    }
                }
                catch (Exception ex)
                {
                    m.a("Error", ex.getMessage(), "OK", null);
                    openPayPal();
                }
            }
        }
    }

    /**
     * Pay and set a year expiry date for a user as an IAP after checking storage
     */
    private void purchaseYear()
    {
        // Check if registration email address provided
        if (validateEmailForPurchase()) {
            // Add 365 days to subscription purchase start date
            formattedExpiry = dateFormat.format(new java.util.Date(31536000000L + expiryMillis));
            // One year is counted as 365 × 86,400,000 = 31,536,000,000 ms from the start of the
            // period.
            if (m.a("Payment Info", "You are about to pay for one year of unrestricted access to Songbook Karaoke Tracks until " + formattedExpiry, "Continue", "Cancel")) {
                try {
                    com.codename1.g.a_2 purchase = com.codename1.g.a_2.e();
                    if (isIos) {
                        purchase.b("TKP_1_YEAR");
                    }
                    else { // Lowercase product IDs on other platforms
                        purchase.b("tkp_1_year");
                    }
                }
                catch (Exception ex)
                {
                    m.a("Error", ex.getMessage(), "OK", null);
                    openPayPal();
                }
            }
        }
    }
    /**
     * Used only when the store request throws. It builds a fixed checkout address from name=value
     * pairs and hands it to n.c().b.
     */
    private void openPayPal()
    {
        // Each option is appended as text; only spaces are encoded, as %20, so the fixed values
        // contain no other reserved characters.
        String paypalLink = "https://www.paypal.com/cgi-bin/webscr";
        String paypalOptions = "?cmd=_xclick";
        String businessEmailAddress = "subscriptions@songbook.example";
        paypalOptions = paypalOptions + "&business=" + businessEmailAddress;
        String itemDescription = "Songbook Online Karaoke Subscription";
        // Spaces in the description are encoded so the address stays a single token.
        paypalOptions = paypalOptions + "&item_name=" + itemDescription.replaceAll(" ", "%20");
        String referenceNumber = "TKPOnline";
        paypalOptions = paypalOptions + "&item_number=" + referenceNumber.replaceAll(" ", "%20");
        paypalOptions = paypalOptions + "&no_shipping=1";
        String returnLink = "https://songbook.example/online/TKPOnline.php";
        paypalOptions = paypalOptions + "&return=" + returnLink;
        String cancelReturnLink = "https://songbook.example/online/TKPOnline.php";
        paypalOptions = paypalOptions + "&cancel_return=" + cancelReturnLink;
        paypalOptions = paypalOptions + "&no_note=1";
        String currency = "USD";
        paypalOptions = paypalOptions + "&currency_code=" + currency;
        String languageLocale = "US";
        paypalOptions = paypalOptions + "&lc=" + languageLocale;
        String purchaseAmount = "20";
        paypalOptions = paypalOptions + "&amount=" + purchaseAmount;
        String buyer = "0";
        // The buyer's address goes in the "on0" option, trimmed; it is empty when no address was
        // given.
        paypalOptions = paypalOptions + "&on" + buyer + "=" + userEmail.trim();
        paypalLink = paypalLink + paypalOptions;
        n.c().b(paypalLink);
    }

    /**
     * Called when an in-app purchase completes
     */
    @Override
    public void a(final String productId)
    {
        // Reached after a purchase completes; the work is queued in a runnable, and the branch
        // taken depends on whether an address was given.
        n.c().a(new Runnable() {
        public void run() {
        // With no address, the product id and formattedExpiry are kept on the device, trial mode
        // ends, and needsRegistration switches the account button to "Register".
        if (userEmail.length() < 1) {
            s props = s.a();
            props.a("sku", productId);
            props.a("expiryDate", formattedExpiry);
            props.b();
            trialMode = false;
            needsRegistration = true;
            showInfoDialog("You are now subscribed!", "If you wish to access your subscription from other devices, please click Register then submit your email address");
        }
        else {
            // With an address, the purchase is registered with the server, and the user is asked
            // to log in with the credentials that call provides.
            PinService.purchaseInApp(userEmail, productId, emailField, pinField);
            m.a("You are now subscribed!", "Press Login to continue", "OK", null);
        }
        }});
    }

    /**
     * Called when an in-app purchase fails
     */
    @Override
    public void a(final String sku, final String errorMessage)
    {
        // Failures only show the product id and message; the access flags are left unchanged.
        n.c().a(new Runnable() {
            public void run() {
                m.a("Item Purchase Error", sku + " : " + errorMessage, "OK", null);
        }});
    }

    /**
     * Find out what mobile platform this phone or tablet uses
     */
    private void detectPlatform() {
        // Any platform name other than "ios", compared without case, selects the non-iOS layout
        // and lower-case product ids.
        if (n.c().V().equalsIgnoreCase("ios")) {
            isIos = true;
        }
        else {
            // Any other platform
            isIos = false;
        }
    }

    /**
     * Checks for a stored or store-purchased subscription when no credentials are saved
     */
    private void checkStoredSubscription() {
        // Runs once at startup, and only matters when no usable credentials are saved; any
        // exception, including a bad date, ends the check silently and leaves trial mode on.
        try {
            String storedEmail = null;
            String storedPin = null;
            // Look for saved credentials
            s props = s.a();
            storedEmail = (String)props.e("email");
            storedPin = (String)props.e("pin");
            // Credentials count as missing when the email has four characters or fewer, or the PIN
            // is empty; for example "a@b" counts as no email.
            if (storedEmail == null || storedEmail.length() <= 4 || storedPin == null || storedPin.length() <= 0) {
                // Look for a stored purchase and associated expiry date
                String storedSku = (String)props.e("sku");
                String storedExpiry = (String)props.e("expiryDate");
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // For a stored TKP SKU, just check expiry
                if (storedSku != null && storedSku.substring(0, 3).equalsIgnoreCase("TKP")) {
                  // Only a ten-character date is parsed; a stored id with no usable date leaves
                  // the app in trial mode without a message.
                  if (storedExpiry != null && storedExpiry.length() == 10) {
                      java.util.Date expiry = dateFormat.parse(storedExpiry);
                      // Search for active subscription
                      if (expiry.getTime() > System.currentTimeMillis()) {
                          // Subscription active, grant access
                          trialMode = false;
                          // Prompt the user to register his email address for multi-device access
                          needsRegistration = true;
                          // An unexpired date grants access at once and prompts for registration;
                          // showInfoDialog then moves to the index.
                          showInfoDialog("Subscription Info", "Expires on " + storedExpiry + ". Please register your subscription for multi-device access");
                      }
                      else {
                          // If subscription expired, inform user by a dialog
                          m.a("Subscription Expired On " + storedExpiry, "Please renew your subscription using Buy Subscription button", "OK", null);
                      }
                  }
                }
                else {
                // Check the store for a purchased subscription
                com.codename1.g.a_2 purchase = com.codename1.g.a_2.e();
                // The store is asked about each period under both spellings, and the first one
                // owned wins, checked in the order day, week, month, year.
                boolean storeAccess = false;
                String activeId = "";
                long storedDurationMs = 0;
                // Each match picks the lower-case id and a duration in milliseconds equal to its
                // period: 1, 7, 30 or 365 days of 86,400,000 ms.
                if (purchase.a("TKP_1_DAY") || purchase.a("tkp_1_day")) {
                    storedDurationMs = 86400000L;
                    activeId = "tkp_1_day";
                    storeAccess = true;
                }
                else if (purchase.a("TKP_1_WEEK") || purchase.a("tkp_1_week")) {
                    storedDurationMs = 604800000L;
                    activeId = "tkp_1_week";
                    storeAccess = true;
                }
                else if (purchase.a("TKP_1_MONTH") || purchase.a("tkp_1_month")) {
                    storedDurationMs = 2592000000L;
                    activeId = "tkp_1_month";
                    storeAccess = true;
                }
                else if (purchase.a("TKP_1_YEAR") || purchase.a("tkp_1_year")) {
                    storedDurationMs = 31536000000L;
                    activeId = "tkp_1_year";
                    storeAccess = true;
                }
                // A store match is saved as if it were a local purchase, so on the next launch the
                // stored-id branch above handles it.
                if (storeAccess) {
                    // Found in Store, save SKU and expiry to preferences and leave trial mode
                    s preferences = s.a();
                    preferences.a("sku", activeId);
                    // The expiry counts from now, not from when the purchase was made; for example
                    // a week match gives today plus 604,800,000 ms.
                    java.util.Date expiryDate = new java.util.Date(storedDurationMs + System.currentTimeMillis());
                    String storedExpiryString = dateFormat.format(expiryDate);
                    preferences.a("expiryDate", storedExpiryString);
                    preferences.b();
                    trialMode = false;
                    needsRegistration = true;
                    showInfoDialog("Subscription Info", "Expires on " + storedExpiryString + ". Please register your subscription for multi-device access");
                }}
            }
      }
      catch (Exception x) {
      }
    }

}
