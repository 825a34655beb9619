/*
 * Clickable text span drawn blue, fake-bold, underlined and serif with a white shadow; a click
 * forwards the view and the string given at construction to the subclass's onClicked.
 */
package com.solvotra.tcmaps.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class MyCustomSpannable extends ClickableSpan {

	/**
	 * Package-private, so classes in this package can read it directly as well as through
	 * getClickedString.
	 */
	String clickedString;
	
	public MyCustomSpannable(String clickedString) {
		this.clickedString = clickedString;
	}
	
    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        ds.setColor(Color.BLUE);
        ds.setFakeBoldText(true);
        ds.setStrikeThruText(false);
        ds.setTypeface(Typeface.SERIF);
        ds.setUnderlineText(true);
        ds.setShadowLayer(10, 1, 1, Color.WHITE);
    }

    @Override
    public void onClick(View view) {
        onClicked(view, clickedString);
    }

    public abstract void onClicked(View view, String clickedString);
    
    public String getClickedString(){
    	return this.clickedString;
    }
}
