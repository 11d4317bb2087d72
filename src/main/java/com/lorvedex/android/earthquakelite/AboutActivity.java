/*
 * Builds the About screen from four text views, each styled black on white and given its own click
 * action. The instructions link and the other-apps link open EarthquakeWebView and pass the page
 * to load in the extras. The support link and the tell-a-friend link each build an ACTION_SEND
 * mail intent and show it through a chooser.
 */
package com.lorvedex.android.earthquakelite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class AboutActivity extends Activity {

	/**
	 * Both web view launches use this one request code, so a returned result cannot tell which
	 * link started it.
	 */
	private static final int INSTRUCTIONS_REQUEST_CODE = 2100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		// Every link gets the same white background and black text before its listener is
		// attached.
		TextView instructions = (TextView) findViewById(R.id.instructions);
		instructions.setBackgroundColor(Color.WHITE);
		instructions.setTextColor(Color.BLACK);
        instructions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) 
            {
        	 	Intent browseInstructions = new Intent(AboutActivity.this, EarthquakeWebView.class);
            	Bundle b = new Bundle();
            	// The page address travels under the "url" key; the other-apps link uses the same
            	// key with a web address.
            	b.putString("url","file:///android_asset/about.html");
            	browseInstructions.putExtras(b);
            	startActivityForResult(browseInstructions, INSTRUCTIONS_REQUEST_CODE);
            }
          });
        TextView emailsupport = (TextView) findViewById(R.id.email_support);
        emailsupport.setBackgroundColor(Color.WHITE);
        emailsupport.setTextColor(Color.BLACK);
        emailsupport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            	// The "text/html" type decides which installed apps can handle the send, and the
            	// chooser lets the user pick one each time.
            	emailIntent.setType("text/html"); 
            	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@seismoapp.example"}); 
            	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Request for Earthquake(Version 1)");
            	// Adds the device model, OS release and SDK string to the body, so a support mail
            	// says which device it came from.
            	String info = Build.MODEL + "\nOS: " + Build.VERSION.RELEASE + "\nSDK: " + Build.VERSION.SDK;
            	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\nSend from my " + info);
            	startActivity(Intent.createChooser(emailIntent, "Send mail...")); 
            }	
          });
        TextView emailfriend = (TextView) findViewById(R.id.email_friend);
        emailfriend.setBackgroundColor(Color.WHITE);
        emailfriend.setTextColor(Color.BLACK);
        emailfriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Like the support mail but with no EXTRA_EMAIL recipient, so the user enters the
            	// friend's address in the mail app.
            	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            	emailIntent.setType("text/html"); 
            	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this new iPhone app!");
            	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out this cool new iPhone/iPod Touch app - - Earthquake, now available in the App Store!\n\nTo learn more go to http://www.seismoapp.example/apps");
            	startActivity(Intent.createChooser(emailIntent, "Send mail...")); 
            }	
          });
        TextView otherapps = (TextView) findViewById(R.id.other_apps);
        otherapps.setBackgroundColor(Color.WHITE);
        otherapps.setTextColor(Color.BLACK); 
        otherapps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent browseApps = new Intent(AboutActivity.this, EarthquakeWebView.class);
            	String url = "http://seismoapp.example/apps";
               	Bundle b = new Bundle();
            	b.putString("url",url);
            	browseApps.putExtras(b);
            	startActivityForResult(browseApps, INSTRUCTIONS_REQUEST_CODE);
            }	
          });        
        
	}
}
