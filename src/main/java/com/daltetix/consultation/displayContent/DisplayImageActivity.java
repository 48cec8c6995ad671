/*
 * Shows one image file under a toolbar whose up arrow closes the screen. The file is passed
 * through a static field, set with setImageFile or Companion.setFile before the activity starts.
 * onCreate inflates the binding, sets up the toolbar, then has Glide load that file into the image
 * view.
 */
package com.daltetix.consultation.displayContent;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.daltetix.consultation.R;

import java.io.File;

import unnamed.DisplayImageBinding;

public final class DisplayImageActivity extends AppCompatActivity {

    /**
     * This field is shared by every instance and read only in loadImage. A file set after the
     * screen is created does not change the image already shown.
     */
    public static File imageFile;
    public static final DisplayImageCompanion Companion = new DisplayImageCompanion();
    public DisplayImageBinding binding;

    public static final void setImageFile(File file){
        imageFile = file;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DisplayImageBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // The binding must be assigned first, because both setupToolbar and loadImage read views
        // from it.
        setupToolbar();
        loadImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen directly with finish, instead of going through back
                // handling.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.toolbar.setSubtitleTextAppearance(this, R.style.Toolbar_Subtitle_TextView);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void loadImage(){
        Glide.with(this)
                .load(imageFile)
                .into(binding.imageView);
    }

    public static final class DisplayImageCompanion{

        public DisplayImageCompanion(){

        }

        public final void setFile(File file){
            setImageFile(file);
        }

    }
}
