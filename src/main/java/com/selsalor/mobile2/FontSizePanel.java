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
	
	int firstLineColor;

	boolean highlight;
	
	int rowHeight=60;
	int width;
	int height;
	int topBarHeight;
	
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

	public FontSizePanel(int hght, int wdth){
		width = wdth;
		height = hght;
		ScreenMetrics.setScreen(width, height);
		topBarHeight = ScreenMetrics.buttonSize();
		
		// This first layout uses yScale 4 and xScale 6; applyFontSelection lays out again once the
		// saved size is known.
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
		final ac[] checkBoxes = new ac[fontSizes.length];
		final m noLiFacts
		=new m("Display Settings");
		noLiFacts.a(new v("Select Font Size"));
		noLiFacts.a(new com.codename1.l.e.b(2));
		final e_2 group = new e_2();
		//create radio buttons
		for (int iter=0;iter<fontSizes.length;iter++){
			checkBoxes[iter] = new ac(fontSizes[iter]);
			noLiFacts.a(checkBoxes[iter]);
			group.a(checkBoxes[iter]);
			if (fontSize != null && fontSize.equals(fontSizes[iter])) {
				checkBoxes[iter].E(true);
			}
		}
		// check if the current font size is null and if it is then set first item to selected
		if (fontSize == null) {
			checkBoxes[0].E(true);
		}
		//create ok button
		d_2 okButton = new d_2("OK");
		noLiFacts.a(okButton);
		okButton.a(new com.codename1.l.b.b(){
			public void a(com.codename1.l.b.a_2 ev){
				// Falls back to "30" when no box reports selected; otherwise the first selected
				// box wins.
				fontSize = "30";
				for (int jiter=0; jiter<checkBoxes.length;jiter++) {
					if (checkBoxes[jiter].B()) {
						fontSize = "" + checkBoxes[jiter].by();
						break;
					}
				}
				noLiFacts.bM();
			}
		});
		//show dialog
		noLiFacts.bK();
		// Applies and saves whatever fontSize holds at this point, so only a value already set by
		// the OK handler reaches "fontSelection".
		applyFontSelection();
		// save the setting to persistent storage
		s store = s.a();
		store.a("fontSelection",fontSize);
		store.b();
	}
	
	/**
	 * Landscape scales width by yScale tenths and portrait by xScale tenths; e.g. width 480 with
	 * xScale 6 gives 288. Portrait height leaves room for the top bar.
	 */
	void updateLayout(int yScale, int xScale) {
		if (width>height) {
			// landscape
			k(width * yScale / 10);
			j(height);
			
		} else {
			// portrait
			k(width * xScale / 10);
			j(height - topBarHeight);
			 
		}
		B();
	}
	
	void applyFontSelection() {
		int yScale = 7;
		int xScale = 6;
		// width/12 is integer division, so Math.round receives an already truncated int; width 480
		// gives 40.
		rowHeight = Math.round(width/12);
		// Null or unknown labels get FONT_30 and yScale 4 but keep width/12 rows, unlike "30",
		// which uses width/11.
		if (fontSize == null) {
			currentFont = FONT_30;
			yScale = 4;
		} else if (fontSize.equals("10")){
			currentFont = FONT_10;
			yScale = 4;
		} else if (fontSize.equals("20")){
			currentFont = FONT_20;
			yScale = 4;
		} else if (fontSize.equals("30")){
			currentFont = FONT_30;
			yScale = 4;
			rowHeight = Math.round(width/11);
		} else if (fontSize.equals("40")){
			currentFont = FONT_40;
			yScale = 5;
			xScale = 7;
			rowHeight = Math.round(width/10);
		} else if (fontSize.equals("50")){
			currentFont = FONT_50;
			yScale = 6;
			xScale = 8;
			rowHeight = Math.round(width/10);
		} else if (fontSize.equals("60")){
			currentFont = FONT_60;
			yScale = 7;
			xScale = 9;
			rowHeight = Math.round(width/9);
		} else {
			currentFont = FONT_30;
			yScale = 4;
		}
		updateLayout(yScale, xScale);
	}
	
	/**
	 * color must not be null, because colorFor calls startsWith on it. Text segments are separated
	 * by "^^", each with an optional colour prefix.
	 */
	void setLines(String text, String color, String author, String source, int count){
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
		
		firstLineColor = colorFor(color);
		secondLine = stripColorPrefix(color);		
		thirdLine = stripColorPrefix(author);		
		fourthLine = stripColorPrefix(source);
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
