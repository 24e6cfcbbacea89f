/*
 * Shows a swipeable, zoomable list of image files whose paths and start index come from the
 * "values" bundle extra. A counter shows the page, a share icon sends the current file, and a
 * button opens LocalVideoActivity for pictures whose FunSDK EXIF header reads non-null. initialize
 * builds one ImageView per path and gives them, with the paths, to ImagePagerAdapter. The
 * page-change listener keeps currentIndex, the counter and that button in step. onClickId reads
 * currentIndex and currentVideoPath for its actions, and an empty or missing list closes the
 * screen at once.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.view.ViewPagerFixed;
import com.mobile.neutron.R;

import app.adapter.ImagePagerAdapter;
import core.app.common.base.BaseActivity;
import app.util.CommonUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureListActivity extends BaseActivity {
    public List<String> imagePaths;
    public Bundle arguments;
    /**
     * Zero-based page index, shown one-based in the counter: index 2 of 5 paths shows "3/5".
     */
    public int currentIndex;
    public RelativeLayout rootLayout;
    public ViewPagerFixed viewPager;
    public TextView counterText;
    public Button fishButton;
    public ImagePagerAdapter imageAdapter;
    public PhotoViewAttacher photoViewAttacher;
    public ImageView shareView;
    /**
     * The path of the most recent page whose EXIF header read non-null. It is kept when a later
     * page has none, but the button is hidden then.
     */
    public String currentVideoPath;
    @Override
    public void initialize(Bundle bundle){
        setContentView(R.layout.activity_picture_list);
        rootLayout = (RelativeLayout)findViewById(R.id.layoutRoot);
        fishButton = (Button)findViewById(R.id.tv_pic_list_fish);
        shareView = (ImageView)findViewById(R.id.iv_pic_list_share);
        counterText = (TextView) findViewById(R.id.tv_pic_list_current);
        viewPager = (ViewPagerFixed) findViewById(R.id.vp_pic_list_list);
        arguments = getIntent().getBundleExtra("values");
        imagePaths = arguments.getStringArrayList("imgList");
        currentIndex = arguments.getInt("imgCurrent");
        // Listeners are registered and the activity is added to the application list only on this
        // branch.
        if(null != imagePaths && imagePaths.size() > 0){
        	List<ImageView> imageList = new ArrayList<>();
        	// One ImageView per path, each with its own PhotoViewAttacher whose tap callback closes the screen.
        	// The field keeps only the last one created.
        	for(String imgPath : imagePaths){
        		ImageView imageView = new ImageView(this);
        		photoViewAttacher = new PhotoViewAttacher(imageView);
        		photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
    				@Override
    				public void onViewTap(View view,float x, float y){
    					finish();
    				}
    			});
        		imageList.add(imageView);
        	}
    		imageAdapter = new ImagePagerAdapter(imageList);
    		imageAdapter.setImagePaths(imagePaths);
            viewPager.setAdapter(imageAdapter);
            // Sets the start page from "imgCurrent", which defaults to 0 when the extra is absent.
            viewPager.setCurrentItem(currentIndex);
            counterText.setText((currentIndex + 1) + "/" + imagePaths.size());
            // The button and path are set up for the start page here, because onPageSelected is
            // not called for the initial page.
            if(null != FunSDK.JPGHead_Read_Exif(imagePaths.get(currentIndex))){
            	fishButton.setVisibility(View.VISIBLE);
            	currentVideoPath = imagePaths.get(currentIndex);
            }
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int index) {
                    currentIndex = index;
                    counterText.setText((currentIndex + 1) + "/" + imagePaths.size());
                    if(null != FunSDK.JPGHead_Read_Exif(imagePaths.get(currentIndex))){
                    	if(fishButton.getVisibility() != View.VISIBLE){
                    		fishButton.setVisibility(View.VISIBLE);
                    	}
                    	currentVideoPath = imagePaths.get(currentIndex);
                    }else{
                    	if(fishButton.getVisibility() == View.VISIBLE){
                    		fishButton.setVisibility(View.GONE);
                    	}
                    }
                }

                @Override
                public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels){
                }

                @Override
                public void onPageScrollStateChanged(int state){
                }
            });
            rootLayout.setOnClickListener(this);
            fishButton.setOnClickListener(this);
            viewPager.setOnClickListener(this);
            shareView.setOnClickListener(this);
            MyEyeApplication.getInstance().addActivity(this);
        }else{
        	finish();
        }
    }

    /**
     * A tap outside the pager closes the screen. The button opens LocalVideoActivity with the path
     * recorded from the EXIF check.
     */
    @Override
    public void onClickId(int id) {
        switch (id) {
            case R.id.layoutRoot:
                finish();
                break;
            case R.id.tv_pic_list_fish:
            	Intent intent = new Intent(this,LocalVideoActivity.class);
            	intent.putExtra("localVideoPath",currentVideoPath);
            	startActivity(intent);
            	break;
            case R.id.iv_pic_list_share:
                String path = imagePaths.get(currentIndex);
                // An empty path ends the click without sharing.
                if(CommonUtils.isEmpty(path)){
                	return;
                }
        		Intent imageIntent = new Intent(Intent.ACTION_SEND);
        		imageIntent.setType("image/*");
        		imageIntent.putExtra(Intent.EXTRA_SUBJECT,FunSDK.TS("app_name"));
        		// 为Android 7.0及以上的版本使用FileProvider
        		Uri imageUri = null;
        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
        			imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(path));
        			imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        		}else{
        			// setFlags replaces any earlier flags on this intent, unlike addFlags in the
        			// branch above.
        			imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			imageUri = Uri.fromFile(new File(path));
        		}
        		imageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        		// The chooser is titled with this activity's title.
        		startActivity(Intent.createChooser(imageIntent, getTitle()));
                break;
            default:
                break;
        }
    }
	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {
		return 0;
	}
}
