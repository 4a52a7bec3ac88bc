/*
 * Hosts the final compositing screen: the cut-out photo from MainActivity.bitmap sits in a
 * CollageView over a background ImageView, and both live inside finalImageLayout, which is
 * rendered to a bitmap for saving or sharing. Background choices arrive three ways: EraserFragment
 * calls onBackgroundPicked, ColorFragment calls onColorPicked, and the gallery chooser returns
 * through onActivityResult. One AdMob interstitial is shared by the back and save paths, and each
 * of them installs its own close listener, so whichever path set it last decides what happens when
 * the ad is dismissed. Each Facebook interstitial is shown as soon as it finishes loading.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrodor.editor.photo.autobackgroundchanger.R;
import com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor.BitmapLoader;
import com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor.ImageSourceActivity;
import com.cyrodor.editor.photo.autobackgroundchanger.collage.CollageTouchListener;
import com.cyrodor.editor.photo.autobackgroundchanger.collage.CollageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class BackgroundActivity extends	FragmentActivity implements EraserFragment.BackgroundSelectListener,ColorFragment.ColorPickListener,InterstitialAdListener
{
	ImageButton selectBackgroundButton;
	ImageButton galleryButton;
	ImageButton saveButton;
	ImageButton shareButton;
	InterstitialAd interstitialAd;
	CollageView collageView;
	ImageButton colorButton;
	RelativeLayout finalImageLayout;
	ImageView backgroundView;
	/**
	 * Last file path resolved from a gallery result; it is written only in onActivityResult.
	 */
	String selectedImagePath;
	BitmapLoader bitmapLoader;
	/**
	 * Holds the fragment container; it is taken out of finalImageLayout before any capture.
	 */
	FrameLayout containerLayout;
	/**
	 * Replaced on every loadFacebookAd call, with the previous instance destroyed first; the last
	 * one is destroyed in onDestroy.
	 */
	private com.facebook.ads.InterstitialAd facebookInterstitial;
	
	/**
	 * Builds a request that also registers a test device and starts loading into the shared
	 * interstitial; it is called once in onCreate and again from each onAdClosed, so a fresh ad
	 * can be ready for the next back or save.
	 */
	private void requestGoogleAd()
	{
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("YOUR_DEVICE_HASH").build();
		
		interstitialAd.loadAd(adRequest);
	}
	
	private void loadFacebookAd()
	{
		if (facebookInterstitial != null) {
			facebookInterstitial.destroy();
		}
		facebookInterstitial = new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
		// This activity is the listener, so onAdLoaded shows the ad as soon as the load finishes.
		facebookInterstitial.setAdListener(this);
		facebookInterstitial.loadAd();
	}
	
/**
 * Renders the view, as currently laid out, into a new ARGB_8888 bitmap of its exact size; the view
 * must already be measured, because Bitmap.createBitmap rejects a zero width or height.
 */
protected Bitmap captureView(View view) {
	Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(screenshot);
	view.draw(canvas);
	return screenshot;
}

@Override
public void onInterstitialDisplayed(Ad ad) {
	
}

@Override
public void onError(Ad ad, AdError error) {
	
}

@Override
public void onInterstitialDismissed(Ad ad) {
	
}

@Override
public void onColorPicked(int color) {
	// Replaces whatever background drawable was set before, such as a preset or a gallery image,
	// with a plain colour.
	backgroundView.setBackgroundColor(color);
}

@Override
public void onAdLoaded(Ad ad) {
	// Shows the ad at once, so every successful load from loadFacebookAd, whether in onCreate or
	// on a color tap, ends in a display.
	facebookInterstitial.show();
}

@Override
public void onBackgroundPicked(int backgroundId) {
	// Ids 1 to 7 map in order to background through background6, for example id 3 gives
	// background2; any other id leaves the view unchanged. Each case clears the image bitmap
	// first, so no picture drawn as image content covers the new background.
	switch(backgroundId)
	{
	case 1:
		
		backgroundView.setImageBitmap(null);
		backgroundView.setBackgroundResource(R.drawable.background);
		
		break;
	case 2:
		
		backgroundView.setImageBitmap(null);
		backgroundView.setBackgroundResource(R.drawable.background1);
		
		break;
	case 3:
		
		backgroundView.setImageBitmap(null);
		backgroundView.setBackgroundResource(R.drawable.background2);
		
		break;
	case 4:
		
		backgroundView.setImageBitmap(null);
		backgroundView.setBackgroundResource(R.drawable.background3);
		
		break;
	case 5:
		
		backgroundView.setImageBitmap(null);
		backgroundView.setBackgroundResource(R.drawable.background4);
		
		break;
	case 6:
		
		backgroundView.setImageBitmap(null);
		backgroundView.setBackgroundResource(R.drawable.background5);
		
		break;
	case 7:
		
		backgroundView.setImageBitmap(null);
		backgroundView.setBackgroundResource(R.drawable.background6);
		
		break;
	}
}

@Override
public void onAdClicked(Ad ad) {
	
}

@Override
public void onLoggingImpression(Ad ad) {
	
}

public void saveImage ()
{
	// Output goes to a "Background Editor" folder at the external storage root, created with any
	// missing parents on the first save.
	File mediaStorage = new File(Environment.getExternalStorageDirectory() + "/Background Editor");
	
	if (!mediaStorage.exists()) {
		if (!mediaStorage.mkdirs()) {
			
		}
	}
	
	
	Random rand = new Random();
    // Names start at a random number from photo0 to photo999 and move on past any name already
    // taken, so no earlier save is overwritten.
    int  n = rand.nextInt(1000);
    File imageFile;
    while ((imageFile = new File(mediaStorage, "photo"+n+".png")).exists())
    	n++;
    
	OutputStream fos = null;

	// Captured before the file is opened, after the caller has taken containerLayout out of
	// finalImageLayout.
	Bitmap img = captureView(finalImageLayout);
	
	try {
	    fos = new FileOutputStream(imageFile);
	    // The toast appears as soon as the file stream opens, before the bitmap is written.
	    Toast.makeText(this,"Saved in Gallery", Toast.LENGTH_SHORT).show();
	    // The media scanner is told about the file so the gallery lists it; older releases get a
	    // mounted broadcast for the whole storage root instead of a single-file scan.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    // On KitKat and later the scan request names the new file.
		    Uri fileUri = Uri.fromFile(imageFile);
		    intent.setData(fileUri);
		    sendBroadcast(intent);
		} else {
		    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	    Toast.makeText(this,"Could not save the image", Toast.LENGTH_SHORT).show();
	}

	// The output file could not be opened: nothing to write
	if (fos != null) {
		// PNG keeps the transparency; the quality of 80 is ignored for PNG.
		img.compress(Bitmap.CompressFormat.PNG, 80, fos);

		try {
		    fos.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}

}

public void shareImage()
{
	// Shares a JPEG copy of the same composite that saveImage writes as PNG.
	Bitmap imageToShare = captureView(finalImageLayout);
	
	Intent shareIntent = new Intent(Intent.ACTION_SEND);
	shareIntent.setType("image/jpeg");
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	
	// Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparency in the
	// capture is not kept.
	imageToShare.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	// The name is fixed and the file sits at the storage root, so each share overwrites the
	// previous temporary file.
	File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
	
	try {
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(bytes.toByteArray());
		fo.close();
	} catch (IOException e) {
		e.printStackTrace();
		Toast.makeText(this,"Could not share the image", Toast.LENGTH_SHORT).show();
		// On a write failure the chooser is never opened.
		return;
	}
	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
	// The chooser receives a file Uri that points at the temporary file.
	startActivity(Intent.createChooser(shareIntent, "Share Image"));

}

@Override
public void onActivityResult(int requestCode,int resultCode,Intent imageReturnedIntent)
{
	// Request code 1 is the one the gallery button passes to startActivityForResult; a cancelled
	// pick does not return RESULT_OK and is ignored.
	if(resultCode == RESULT_OK && requestCode == 1)
	{
		Uri selectedImage = imageReturnedIntent.getData();
		selectedImagePath = ImageSourceActivity.getPathFromUri(this, selectedImage);
		// The scaled bitmap becomes the background drawable and replaces any preset or colour.
		backgroundView.setBackground(new BitmapDrawable(getResources(), bitmapLoader.loadScaledBitmap(selectedImagePath)));
		
	}
}	

	@Override
	public void onBackPressed()
	{
	    // With an ad ready, the activity stays open until the ad closes; otherwise it finishes at
	    // once.
	    if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{
            finish();
        }
	    
	    // This listener is installed after show is called and overwrites any listener set by the
	    // save button, so closing the ad reloads one and finishes.
	    interstitialAd.setAdListener(new AdListener() {
	    	
	    	@Override
	    	  public void onAdClosed() {
	    		requestGoogleAd();
	    		finish();
	    	  }
	    });
	    
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // Must come before setContentView, because the platform rejects window features
	        // requested after the content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        interstitialAd = new InterstitialAd(this);
	        interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
	        requestGoogleAd();
	        loadFacebookAd();
	       
	        bitmapLoader = new BitmapLoader();
	        

	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	        setContentView(R.layout.activity_background);

	        collageView =  (CollageView) findViewById(R.id.collageView1);
	        // The photo to compose comes from the static MainActivity.bitmap, so that field has to
	        // be set before this activity starts.
	        collageView.setImageBitmap(MainActivity.bitmap);
	        
	        selectBackgroundButton = (ImageButton) findViewById(R.id.selectBackground);
	        galleryButton = (ImageButton) findViewById(R.id.selectFromGallery);
	        saveButton = (ImageButton) findViewById(R.id.save_image);
	        shareButton = (ImageButton) findViewById(R.id.share_Image);
	        backgroundView = (ImageView)findViewById(R.id.collageBgView);
	        colorButton = (ImageButton)findViewById(R.id.color_back);
	        finalImageLayout = (RelativeLayout)findViewById(R.id.finalImage);
	        containerLayout = (FrameLayout)findViewById(R.id.backgroudnContainer);
	      
	        // Each of these buttons dims to alpha 150 on press and returns to 255 on release,
	        // acting only on ACTION_UP; returning false lets the button's own touch handling run
	        // as well.
	        selectBackgroundButton.setOnTouchListener(new OnTouchListener() {
	            
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                switch(event.getAction())
	                {
	                case MotionEvent.ACTION_DOWN:
	                	
	                    selectBackgroundButton.setAlpha(150);
	                    break;
	                    
	                case MotionEvent.ACTION_UP:
	                   
	                	selectBackgroundButton.setAlpha(255);
	                    
	                	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	                    // EraserFragment is stacked into the container and later reports its
	                    // choice through onBackgroundPicked.
	                    transaction.add(R.id.backgroudnContainer, new EraserFragment());
	                    transaction.addToBackStack(null);
	                    transaction.commit();
	                	
	                    break;
	                }
	                return false;
	            }
	        });

	        
	        galleryButton.setOnTouchListener(new OnTouchListener() {
	            
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                switch(event.getAction())
	                {
	                case MotionEvent.ACTION_DOWN:
	                    galleryButton.setAlpha(150);
	                    break;
	                case MotionEvent.ACTION_UP:
	                    galleryButton.setAlpha(255);
	                    
	                    Intent galleryIntent = new Intent();
	                    
	                    galleryIntent.setType("image/*");
	                    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
	                    
	                    // Request code 1 is matched in onActivityResult.
	                    startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"),1); 
	                    
	                    break;
	                }
	                return false;
	            }
	        });
	        
	        colorButton.setOnTouchListener(new OnTouchListener() {
	            
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                switch(event.getAction())
	                {
	                case MotionEvent.ACTION_DOWN:
	                    colorButton.setAlpha(150);
	                    break;
	                case MotionEvent.ACTION_UP:
	                	
	                	// A new Facebook interstitial is loaded on every color tap; the previous one
	                	// held in the field is destroyed first.
	                	loadFacebookAd();
	                	
	                    colorButton.setAlpha(255);
	                    FragmentManager fragmentManager = getSupportFragmentManager();
	                    ColorFragment colorFragment = new ColorFragment();
	                    // The chosen colour comes back through onColorPicked.
	                    colorFragment.show(fragmentManager, "Color Fragment");
	                    break;
	                }
	            return false;
	            }
	        });
	        
	        saveButton.setOnTouchListener(new OnTouchListener() {
	            
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                switch(event.getAction())
	                {
	                // Save reacts only to release and has no press dimming.
	                case MotionEvent.ACTION_UP:
	                	
	                	// If an ad is ready, saving waits until the ad is dismissed, and the
	                	// listener below then does the same remove, save and finish.
	                	if(interstitialAd.isLoaded()){
	 	                   interstitialAd.show();
	 	               }else{
	 	            	   // Removing the container first keeps the background picker out of the
	 	            	   // captured image.
	 	            	   finalImageLayout.removeView(containerLayout);
	 	            	   saveImage();
	 	            	  finish();
	 	               }
	 	               
	                	
	                	interstitialAd.setAdListener(new AdListener() {
	                	  @Override
	                	  public void onAdClosed() {
	                	   
	                	   requestGoogleAd();
	                	   
	                	   finalImageLayout.removeView(containerLayout);
		            	   saveImage();
		            	   finish();
	                	  }
	                	});
	                    
	                    break;
	                }
	            return false;
	            }
	        });
	        
	        shareButton.setOnTouchListener(new OnTouchListener() {
	            
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                switch(event.getAction())
	                {
	                case MotionEvent.ACTION_UP:
	                    
	                	// Same remove, capture and finish order as save, but with no ad.
	                	finalImageLayout.removeView(containerLayout);
	                	shareImage();
	                	finish();
	                	
	                    break;
	                }
	            return false;
	            }
	        });
	        
	        
	        
	        findViewById(R.id.collageBgView).setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes every touch on the background view, so touches there
					// stop at that view.
					return true;
				}
				
			});
	     
	        // Touches on the photo are handed to CollageTouchListener.
	        collageView.setOnTouchListener(new CollageTouchListener());
	        
	    }
	 
	 @Override
	    protected void onDestroy() {
	        // Releases the last Facebook interstitial before the activity is torn down.
	        if (facebookInterstitial != null) {
	        	facebookInterstitial.destroy();
	        }
	        super.onDestroy();
	    }

}
