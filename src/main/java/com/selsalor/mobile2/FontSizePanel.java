package com.selsalor.mobile2;

import com.codename1.e.s;
import com.codename1.l.ac;
import com.codename1.l.d_2;
import com.codename1.l.e_2;
import com.codename1.l.k;
import com.codename1.l.m;
import com.codename1.l.p;
import com.codename1.l.v;

import java.util.Vector;

/**
 * Draws a badge row, a multi-colour text row and up to three more lines, with the font and row
 * height chosen from a stored size label.
 */
public class FontSizePanel extends k {

	private String fullText;
	private String secondLine;
	private String thirdLine;
	private String fourthLine;
	private String badgeText;
	String[] lineTexts;
	int[] lineColors;
	
	int secondLineColor;

	boolean highlight;
	
	int rowHeight=60;
	int screenHeight;
	int screenWidth;
	int buttonSize;
	
	private static p FONT_10;
	private static p FONT_20;
	private static p FONT_30;
	private static p FONT_40;
	private static p FONT_50;
	private static p FONT_60;

	static {
		// proportional face, plain style, small size; derived into the selectable sizes
		p baseFont = p.a(64, 0, 8);
		// The labels "10" to "60" select these fonts in applyFontSelection, with sizes 12, 24, 36,
		// 60, 96 and 120.
		FONT_10 = baseFont.a(12.0F, 0);
		FONT_20 = baseFont.a(24.0F, 0);
		FONT_30 = baseFont.a(36.0F, 1);
		FONT_40 = baseFont.a(60.0F, 1);
		FONT_50 = baseFont.a(96.0F, 1);
		FONT_60 = baseFont.a(120.0F, 1);
	}
	
	private static p currentFont;
	
	private static int GRAY_COLOR = 0x444444;
	private static int RED_COLOR = 0xff0000;
	private static int TEXT_COLOR = 0xAAAAAA;
	private static int YELLOW_COLOR = 0xffff00;
	private static int BLACK_COLOR = 0x0;
	private static int BLUE_COLOR = 0x44AAFF;
	
	private String fontSize;

	public FontSizePanel(int screenWidth, int screenHeight){
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		ScreenMetrics.setScreen(screenHeight, screenWidth);
		buttonSize = ScreenMetrics.buttonSize();
		
		// This first layout uses portraitScale 4 and landscapeScale 6; applyFontSelection lays out
		// again once the saved size is known.
		updateLayout(4,6);
		s store = s.a();
		if (store.d("fontSelection")) {
			fontSize = (String)store.e("fontSelection");
		} else {
			// With no saved choice the panel starts at "30".
			fontSize = "30";
		}
		applyFontSelection();
	}
	
	public void showFontSizeDialog() {
		final String[] fontSizes = {"10", "20", "30", "40", "50", "60"};
		final ac[] radioButtons = new ac[fontSizes.length];
		final m dialog
		=new m("Display Settings");
		dialog.a(new v("Select Font Size"));
		dialog.a(new com.codename1.l.e.b(2));
		final e_2 group = new e_2();
		//create radio buttons
		for (int iter=0;iter<fontSizes.length;iter++){
			radioButtons[iter] = new ac(fontSizes[iter]);
			dialog.a(radioButtons[iter]);
			group.a(radioButtons[iter]);
			if (fontSize != null && fontSize.equals(fontSizes[iter])) {
				radioButtons[iter].E(true);
			}
		}
		// check if the current font size is null and if it is then set first item to selected
		if (fontSize == null) {
			radioButtons[0].E(true);
		}
		//create ok button
		d_2 okButton = new d_2("OK");
		dialog.a(okButton);
		okButton.a(new com.codename1.l.b.b(){
			public void a(com.codename1.l.b.a_2 ev){
				// Falls back to "30" when no box reports selected; otherwise the first selected
				// box wins.
				fontSize = "30";
				for (int jiter=0; jiter<radioButtons.length;jiter++) {
					if (radioButtons[jiter].B()) {
						fontSize = radioButtons[jiter].by();
						break;
					}
				}
				dialog.bM();
			}
		});
		//show dialog
		dialog.bK();
		// Applies and saves whatever fontSize holds at this point, so only a value already set by
		// the OK handler reaches "fontSelection".
		applyFontSelection();
		// save the setting to persistent storage
		s store = s.a();
		store.a("fontSelection",fontSize);
		store.b();
	}
	
	/**
	 * The height is the screen height in portraitScale or landscapeScale tenths; e.g. height 480
	 * with landscapeScale 6 gives 288. Landscape width leaves room for the column of buttons.
	 */
	void updateLayout(int portraitScale, int landscapeScale) {
		if (screenHeight>screenWidth) {
			// portrait
			k(screenHeight * portraitScale / 10);
			j(screenWidth);
			
		} else {
			// landscape
			k(screenHeight * landscapeScale / 10);
			j(screenWidth - buttonSize);
			 
		}
		B();
	}
	
	void applyFontSelection() {
		int portraitScale = 7;
		int landscapeScale = 6;
		// screenHeight/12 is integer division, so Math.round receives an already truncated int;
		// height 480 gives 40.
		rowHeight = Math.round(screenHeight/12);
		// Null or unknown labels get FONT_30 and portraitScale 4 but keep screenHeight/12 rows,
		// unlike "30", which uses screenHeight/11.
		if (fontSize == null) {
			currentFont = FONT_30;
			portraitScale = 4;
		} else if (fontSize.equals("10")){
			currentFont = FONT_10;
			portraitScale = 4;
		} else if (fontSize.equals("20")){
			currentFont = FONT_20;
			portraitScale = 4;
		} else if (fontSize.equals("30")){
			currentFont = FONT_30;
			portraitScale = 4;
			rowHeight = Math.round(screenHeight/11);
		} else if (fontSize.equals("40")){
			currentFont = FONT_40;
			portraitScale = 5;
			landscapeScale = 7;
			rowHeight = Math.round(screenHeight/10);
		} else if (fontSize.equals("50")){
			currentFont = FONT_50;
			portraitScale = 6;
			landscapeScale = 8;
			rowHeight = Math.round(screenHeight/10);
		} else if (fontSize.equals("60")){
			currentFont = FONT_60;
			portraitScale = 7;
			landscapeScale = 9;
			rowHeight = Math.round(screenHeight/9);
		} else {
			currentFont = FONT_30;
			portraitScale = 4;
		}
		updateLayout(portraitScale, landscapeScale);
	}
	
	/**
	 * second must not be null, because colorFor calls startsWith on it. Text segments are separated
	 * by "^^", each with an optional colour prefix.
	 */
	void setLines(String text, String second, String third, String fourth, int count){
		if (text != null && !text.equals("")) {
			// split the text into sub-strings
			Vector lineText = com.codename1.m.f.a(text, "^^");
			// An empty split leaves lineTexts, lineColors and fullText as the previous call set
			// them.
			if (lineText != null && lineText.size() > 0) {
				int lineCount = lineText.size();
				lineTexts = new String[lineCount];
				lineColors = new int[lineCount];
				fullText = "";
				for (int iter=0;iter<lineCount;iter++) {
					String startText = (String)lineText.get(iter);
					lineColors[iter] = colorFor(startText);
					lineTexts[iter] = stripColorPrefix(startText);
					// fullText joins all segments so paint can centre the whole row as one run.
					fullText += lineTexts[iter];
				}
			}
		} else {
			lineTexts = null;
			lineColors = null;
			fullText = "";
		}
		
		secondLineColor = colorFor(second);
		secondLine = stripColorPrefix(second);		
		thirdLine = stripColorPrefix(third);		
		fourthLine = stripColorPrefix(fourth);
		badgeText = "" + count;
		// Counts 1 to 4 leave highlight as it was; only counts below 1 clear it and the badge.
		if (count > 4){
			highlight = true;
		}
		if (count < 1){
			badgeText = "";
			highlight = false;
		}
		aB();
	}
	
	/**
	 * Only "gray::" and "yellow::" change colour; "white::" and unprefixed text use TEXT_COLOR.
	 */
	private int colorFor(String startText) {
		int color;
		if (startText.startsWith("gray::")) {
			color = GRAY_COLOR;
		} else if (startText.startsWith("yellow::")) {
			color = YELLOW_COLOR;
		} else {
			color = TEXT_COLOR;
		}
		
		return color;
	}

	private String stripColorPrefix(String startText) {
		// Only one prefix is passed for stripping: gray:: or yellow:: when the text starts with
		// it, otherwise white::.
		String workText = com.codename1.m.f.a(startText, "^^", "");
		String resultText;
		if (workText.startsWith("gray::")) {
			resultText = com.codename1.m.f.a(workText, "gray::", "");
		} else if (workText.startsWith("yellow::")) {
			resultText = com.codename1.m.f.a(workText, "yellow::", "");					
		} else {
			resultText = com.codename1.m.f.a(workText, "white::", "");
			
		}
		return resultText;
	}

	@Override
	public void a(com.codename1.l.s g) {
		super.a(g);
		g.a(currentFont);
		p font = g.e();
		// Row 1 holds the badge and row 2 the segmented text, whether or not the badge is shown. As
		// drawing is in the parent's coordinates, rows start from the panel's own position.
		int yLoc = al() + rowHeight*1;
		if (highlight) {
			g.a(RED_COLOR);
			int difX = (R() - font.a(badgeText));
			g.a(badgeText, ak() + difX/2, yLoc);
		}
		yLoc += rowHeight;
		if (lineTexts != null) {
			int difX = (R() - font.a(fullText));
			int xLoc = ak() + difX/2;
			// Segments are drawn left to right from the start of the centred fullText, each
			// advanced by its own measured width.
			for (int iter=0;iter<lineTexts.length;iter++) {
				if (lineTexts[iter] != null) {
					g.a(lineColors[iter]);
					g.a(lineTexts[iter], xLoc, yLoc);
					xLoc += font.a(lineTexts[iter]);
				}
			}
		}
		g.a(TEXT_COLOR);
		if (secondLine!=null){
			// Lines 2 to 4 each move down a row even when the check below skips drawing them.
			yLoc += rowHeight;
			int difX = (R() - font.a(secondLine));
			if (yLoc-al()<=S()){
				g.a(secondLine, ak() + difX/2, yLoc);
			}
		}
		if (thirdLine!=null){
			yLoc += rowHeight;
			int difX = (R() - font.a(thirdLine));
			if (yLoc-al()<=S()){
				g.a(thirdLine, ak() + difX/2, yLoc);
			}
		}
		if (fourthLine!=null){
			yLoc += rowHeight;
			int difX = (R() - font.a(fourthLine));
			if (yLoc-al()<=S()){
				g.a(fourthLine, ak() + difX/2, yLoc);
			}
		}
	}
}
