/*
 * Settings screen where the user picks a title colour in a colour-picker dialog or a background
 * picture from an image app. A chosen colour is saved under "New_Color" in the "theme_settings"
 * preferences and passed to a restarted MainActivity as the "NewColor" extra. A chosen picture
 * becomes MainActivity's static background drawable and is stored in the same preferences as a
 * Base64 PNG string. The back button, the back key and a picked colour each start MainActivity and
 * finish this screen.
 */
package com.first.patil.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingTheme extends Activity {

    private LinearLayout title_layout,name_title;
    int default_color,new_color;
    private TextView changeTheme;
    int current_color;
    private ImageView color_back;
    LinearLayout change_theme_layout;
    private ImageButton back_button;
    private TextView select_background;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);
        // Starts from the colour MainActivity currently uses, so the title bar, swatch and picker
        // all open with it.
        current_color = MainActivity.new_color;
        changeTheme = (TextView)findViewById(R.id.changeTheme);
        color_back = (ImageView)findViewById(R.id.color_back);
        title_layout = (LinearLayout)findViewById(R.id.title_layout);
        change_theme_layout = (LinearLayout)findViewById(R.id.change_theme_layout);
        back_button = (ImageButton)findViewById(R.id.back_button);
        // Pads the title by MainActivity's status bar height so its content sits below the status
        // bar.
        title_layout.setPadding(0,MainActivity.statusbarheight,0,0);
        select_background = (TextView)findViewById(R.id.select_background);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingTheme.this,MainActivity.class));
                finish();
            }
        });

        title_layout.setBackgroundColor(current_color);
        change_theme_layout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                colorpicker();
            }
        });
        color_back.setBackgroundColor(current_color);
       select_background.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent();
               intent.setType("image/*");
               intent.setAction(Intent.ACTION_GET_CONTENT);
               // Request code 0 is the one onActivityResult matches to read the picked image.
               startActivityForResult(Intent.createChooser(intent, "Select Picture"),0);
           }
       });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(SettingTheme.this,MainActivity.class));
        finish();
    }
    /**
     * commit() writes the colour synchronously, before MainActivity is started in onOk.
     */
    public void editSharedPreferances (Context ctx,int Color){
        SharedPreferences theme_settings = ctx.getSharedPreferences("theme_settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = theme_settings.edit();
        editor.putInt("New_Color",Color);
        editor.commit();

    }
    public void colorpicker(){
        // The picker opens at current_color; only onOk applies a colour, and cancelling leaves
        // everything unchanged.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, current_color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                new_color = color;
                title_layout.setBackgroundColor(new_color);

                color_back.setBackgroundColor(new_color);
                editSharedPreferances(getApplicationContext(),new_color);
                Intent main_intent = new Intent(SettingTheme.this,MainActivity.class);
                main_intent.putExtra("NewColor",new_color);
                startActivity(main_intent);
                finish();

            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user

            }
        });

        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Bitmap bitmap =null;
        switch (requestCode) {
            case 0:
                // data is null when the picker is cancelled
                String path = data != null ? data.getDataString() : null;
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // The full-size bitmap is decoded from the returned URI and used both as
                        // the live background and, PNG-encoded (lossless, so quality 100 has no
                        // effect) then Base64-encoded, as the "BitMap" preference string. If
                        // decoding throws, the error is only printed and neither the background
                        // nor the preference changes.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                        Drawable drawable = new BitmapDrawable(getResources(),bitmap);
                        MainActivity.drawable_back = drawable;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] b = baos.toByteArray();
                        String encoded = Base64.encodeToString(b, Base64.DEFAULT);
                        SharedPreferences theme_settings = getSharedPreferences("theme_settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = theme_settings.edit();
                        editor.putString("BitMap", encoded);
                        editor.commit();
                    } catch (FileNotFoundException e) {

                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

}
