/*
 * Plays one of five colour-coded note sets on three on-screen buttons. setupNotes picks a set
 * index, colours the buttons, shows the colour label, and swaps the three samples in soundPool,
 * recording each sample id in soundsMap under its button's view id. PlayableButton touches call
 * buttonDown, which plays that button's sample, and buttonUp, which fades the glow view looked up
 * through glowMap. Holding the centre button picks one of the first three sets at random, and
 * holding the right button steps to the next set. onDestroy releases soundPool.
 */
package com.evsatix.live;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.passsy.multitouch.MultiTouchActivity;

import java.util.HashMap;
import java.util.Random;

public class PlayNotesActivity extends MultiTouchActivity {

   private SoundPool soundPool;
   private HashMap<Integer, Integer> soundsMap;
   private HashMap<Integer, Integer> glowMap;
   float streamVolumeMax;
   int currentPressImage;
   int currentRestImage;
   int currentNote;
   /**
    * colors, colorValues and the three note arrays below are parallel: index n in each belongs to
    * set n, which is currentNote.
    */
   String[] colors = {"(yellow)", "(blue)", "(orange)", "(red)", "(green)"};
   String[] colorValues = {"#fff600", "#003aff", "#ff9c00", "#ff0030", "#00cb18"};
      
   int[] buttonLNotes = {R.raw.f_4, R.raw.g_4, R.raw.e_flat_4, R.raw.a_flat_4, R.raw.g_flat_4};
   int[] buttonCNotes = {R.raw.c_5, R.raw.d_5, R.raw.a_4, R.raw.e_flat_5, R.raw.b_flat_4};
   int[] buttonRNotes = {R.raw.g_flat_5, R.raw.a_5, R.raw.b_flat_5, R.raw.f_5, R.raw.g_5};
   
   
   
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.main);
	   AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	   streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	   // The pool plays at most 12 streams at once on the music stream, and the third argument is
	   // the sample-rate converter quality.
	   soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 100);
	   soundsMap = new HashMap<Integer, Integer>();

	   // The starting set is random in 0..4, so any of the five colours can come first.
	   setupNotes(new Random().nextInt(5));
	   
	   
		final PlayableButton buttonL = (PlayableButton) findViewById(R.id.imageButtonL);
		final PlayableButton buttonR = (PlayableButton) findViewById(R.id.imageButtonR);
		final PlayableButton buttonC = (PlayableButton) findViewById(R.id.imageButtonC);
		
		buttonL.setPlayNotesActivity(this);
		buttonC.setPlayNotesActivity(this);
		buttonR.setPlayNotesActivity(this);
		
		buttonL.setOnTouchListener(this);
		buttonC.setOnTouchListener(this);
		buttonR.setOnTouchListener(this);

		ImageView glowL = (ImageView) findViewById(R.id.glowL);
		ImageView glowC = (ImageView) findViewById(R.id.glowC);
		ImageView glowR = (ImageView) findViewById(R.id.glowR);
		// The glows start invisible, and glowButton raises alpha back to 255 before each fade.
		glowL.setAlpha(0);
		glowC.setAlpha(0);
		glowR.setAlpha(0);
		
		 // This maps each button's view id to its glow's view id, so glowButton can find the glow
		 // from the button alone.
		 glowMap = new HashMap<Integer, Integer>();
		 glowMap.put(buttonL.getId(), glowL.getId());
		 glowMap.put(buttonC.getId(), glowC.getId());
		 glowMap.put(buttonR.getId(), glowR.getId());
		
		
		TextView titleText = (TextView) findViewById(R.id.okgo_title);
		TextView colorText = (TextView) findViewById(R.id.instrumentColorText);
		Typeface face = Typeface.createFromAsset(getAssets(), "futura_medium_bt.ttf");
		titleText.setTypeface(face);
		colorText.setTypeface(face);
		
		buttonC.setOnHoldListener(new PlayableButton.OnHoldButton(){
			@Override
			public void onHold() {
				// nextInt(3) yields 0..2, so this hold only reaches the first three sets.
				setupNotes(new Random().nextInt(3));
				
			}
		});
		
		buttonR.setOnHoldListener(new PlayableButton.OnHoldButton(){
			@Override
			public void onHold() {
				// This wraps around, for example from currentNote 4 to (4 + 1) % 5 = 0.
				setupNotes((currentNote + 1) % 5);
				
			}
		});
		
   }
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}
	
	/**
	 * A press plays the sound right away, while the glow waits for the release.
	 */
	public void buttonDown(PlayableButton b) {
		if (b != null) {
			playSound(b.getId());
		}
	}
	
	public void buttonUp(PlayableButton b) {
		if (b != null) {
			glowButton(b);
		}
	}

	
	/**
	 * buttonId must have an entry in soundsMap, because unboxing a missing sample id throws;
	 * setupNotes keeps entries for all three buttons.
	 */
	public void playSound(int buttonId){

		// Both channels play at full volume with priority 0, no loop and normal playback rate.
		soundPool.play(soundsMap.get(buttonId), 1, 1, 0, 0, 1f);
	}
	
	@Override  
	   public void onConfigurationChanged(Configuration newConfig) {   
			super.onConfigurationChanged(newConfig);
	}

	/**
	 * notes must be 0..4, because it indexes the five-entry colour and note arrays.
	 */
	private void setupNotes(int notes) {
		
		ImageButton buttonL = (ImageButton) findViewById(R.id.imageButtonL);
		ImageButton buttonR = (ImageButton) findViewById(R.id.imageButtonR);
		ImageButton buttonC = (ImageButton) findViewById(R.id.imageButtonC);		
		
		currentNote = notes;
		
		buttonL.setBackgroundColor(Color.parseColor(colorValues[currentNote]));
		buttonR.setBackgroundColor(Color.parseColor(colorValues[currentNote]));
		buttonC.setBackgroundColor(Color.parseColor(colorValues[currentNote]));
		
		TextView colorString = (TextView) findViewById(R.id.instrumentColorText);
		colorString.setText(colors[currentNote]);
		
		// Old samples are unloaded before the new set loads, so the pool holds only three. On the
		// first call soundsMap is empty and nothing is unloaded.
		clearNote(buttonL.getId());
		clearNote(buttonC.getId());
		clearNote(buttonR.getId());

		// load returns the sample id that playSound later passes to play.
		soundsMap.put(buttonL.getId(), soundPool.load(this, buttonLNotes[currentNote], 1));
		soundsMap.put(buttonC.getId(), soundPool.load(this, buttonCNotes[currentNote], 1));
		soundsMap.put(buttonR.getId(), soundPool.load(this, buttonRNotes[currentNote], 1));
		
	}
	
	private void clearNote(int buttonId) {
		  if (soundsMap.get(buttonId) != null) {
			   soundPool.unload(soundsMap.get(buttonId));
			   soundsMap.remove(buttonId);
			  }
		 }

	public void glowButton(PlayableButton b) {
		ImageView glow = (ImageView) findViewById(glowMap.get(b.getId()));
		// The view fades from fully visible to invisible over 500 ms, and fill-after keeps it
		// invisible once the fade ends.
		AlphaAnimation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
		animation.setDuration(500); // duration - half a second
		animation.setFillAfter(true); 
		// Full alpha is restored first so a glow that has already faded shows again for the next
		// animation.
		glow.setAlpha(255);
		glow.startAnimation(animation);
		
	}


}
