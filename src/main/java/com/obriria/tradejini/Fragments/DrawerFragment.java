/*
 * Builds the navigation drawer of the dashboard: menu rows fade in one after another, and each
 * row's click starts an activity, shows a toast or does nothing. The profile picture comes from
 * the camera or gallery and is stored as bytes through TradeDatabaseHelper, then read back by
 * loadImageFromDB. Logout asks for confirmation, removes the stored picture and two saved
 * preference entries, schedules the login screen through AlarmManager and ends the process. Clicks
 * depend on dashboardActivity, which onAttach sets, so the fragment has to be attached to a
 * DashboardActivity.
 */
package com.obriria.tradejini.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.Loginnew;
import com.obriria.tradejini.Activities.SettingsPageActivity;
import com.obriria.tradejini.Activities.WebViewNewsActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.UserProfileImage;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.ImageUtils;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The suppression covers the constructor that takes an activity; an instance the framework
 * recreates goes through the empty constructor, which leaves mActivity and databaseHelper null.
 */
@SuppressLint("ValidFragment")
public class DrawerFragment extends CCFragment {
    TextView username;
    CCActivity mActivity;
    RelativeLayout rl_market, rl_watchlist, rl_report, rl_settings, rl_logout;
    RelativeLayout lnrBlank;
    RelativeLayout rl_backoffice, rl_fundtranfer, rl_news;
    private CustomTextView tvAppVersion;
    private ShareActionProvider mShareActionProvider;
    private ImageView iv_logout, iv_setting;
    RelativeLayout rl_share_refer;
    RelativeLayout rl_rateus;
    private static final int SELECT_PICTURE = 100;
    TradeDatabaseHelper databaseHelper;
    RelativeLayout rl_home;
    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results.
     */
    private static final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2;
    private ImageView user_profile;
    Uri selectedImageUri;
    String imgDecodableString;
    LinearLayout dashboard_tabs_menus;
    DashboardActivity dashboardActivity;
    /**
     * One holder shared by both save paths; its bytes are replaced before each insert.
     */
    UserProfileImage userProfileImage = new UserProfileImage();

    /**
     * Stores the activity and gets the database helper right away, before any view exists.
     */
    public DrawerFragment(CCActivity mActivity) {
        super();
        this.mActivity = mActivity;
        databaseHelper = TradeDatabaseHelper.getInstance(mActivity);
    }

    public DrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View v = inflater.inflate(R.layout.drawer_category, container, false);

        rl_market        = (RelativeLayout) v.findViewById(R.id.rl_market);
        rl_watchlist     = (RelativeLayout) v.findViewById(R.id.rl_watchlist);
        rl_report        = (RelativeLayout) v.findViewById(R.id.rl_report);
        rl_backoffice    = (RelativeLayout) v.findViewById(R.id.rl_backoffice);
        rl_fundtranfer   = (RelativeLayout) v.findViewById(R.id.rl_fundtranfer);
        rl_share_refer   = (RelativeLayout) v.findViewById(R.id.rl_share_refer);
        rl_settings      = (RelativeLayout) v.findViewById(R.id.rl_settings);
        rl_logout        = (RelativeLayout) v.findViewById(R.id.rl_logout);
        tvAppVersion     = (CustomTextView) v.findViewById(R.id.versionnumber);
        lnrBlank         = (RelativeLayout) v.findViewById(R.id.lnr_blank);
        dashboard_tabs_menus    = (LinearLayout) v.findViewById(R.id.dashboard_tabs_menus);

        // Shows the static version constant, not one read from the package.
        tvAppVersion.setText("AppVersion " + UserConstants.APP_VER);

        user_profile     = (ImageView) v.findViewById(R.id.userlogo);
        user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)//to  allow user to select profile pic from gallery or camera
            {
                selectImage();

            }
        });
        // Shows the stored picture at once; if nothing loads, the layout's default image stays.
        loadImageFromDB();


        //animation for drawer layout

        fadeIn(dashboard_tabs_menus, 100);

        // Start offsets climb by 100 ms, so rows appear top-down: market starts at 500 ms and
        // share/refer last at 1300 ms.
        fadeIn(rl_market, 500);
        fadeIn(rl_watchlist, 600);
        fadeIn(rl_report, 700);
        fadeIn(rl_settings, 800);
        fadeIn(rl_backoffice, 900);
        fadeIn(rl_fundtranfer, 1000);
        fadeIn(rl_logout, 1100);
        fadeIn(lnrBlank,1200);
        fadeIn(rl_share_refer,1300);


        //Set username
        username = (TextView) v.findViewById(R.id.username);
        // Uses the static customer id, so it must be set before the drawer is inflated.
        username.setText(UserConstants.CUSTOMER_USER_ID);


        //left navigation drawer menu onclick listener
        rl_share_refer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        rl_settings.setOnClickListener(new View.OnClickListener() {//to navigate settings page
            @Override
            public void onClick(View v) {
                // dashboardActivity is null until onAttach runs, so a click made before then does
                // nothing.
                if (dashboardActivity != null) {
                    Intent mIntent = new Intent(dashboardActivity, SettingsPageActivity.class);
                    startActivity(mIntent);

                }


            }
        });

        rl_backoffice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dashboardActivity != null) {
                    CustomToast.show(dashboardActivity, "Coming soon...", Toast.LENGTH_LONG);

                }

            }
        });

        rl_logout.setOnClickListener(new View.OnClickListener() {//to do some functionality on logout

            @Override
            public void onClick(View v) {
                if (dashboardActivity != null) {

                    // The confirm dialog can't be cancelled by back or by touching outside, so
                    // only CANCEL or OK closes it.
                    Dialog dialog = new AlertDialog.Builder(dashboardActivity)
                            .setTitle(getResources().getString(R.string.app_name))
                            .setMessage("Are you sure you want to logout?")
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();

                                }
                            })
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    // user_profile is assigned in onCreateView, so the stored
                                    // picture is deleted whenever the drawer's view was built.
                                    if (user_profile != null) {
                                        TradeDatabaseHelper
                                                .getInstance(getActivity()).deleteUserImageInfo();
                                    }

                                    // logoutFromApp ends the process with System.exit, so the
                                    // steps after it get no later chance to run.
                                    logoutFromApp();
                                    dashboardActivity.finish();
                                }
                            })
                            .create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                }
            }
        });

        rl_market.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dashboardActivity != null) {




                    Intent dashboardintent = new Intent(getActivity(), DashboardActivity.class);
                    startActivity(dashboardintent);

                }


            }
        });

        rl_watchlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        rl_report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        rl_fundtranfer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The target page address is built by appending UserConstants.ENCRYPTED_CCODE and
                // is passed under the "link" extra.
                Intent mIntent = new Intent(getActivity(), WebViewNewsActivity.class);
                mIntent.putExtra("link", "https://trade.example/paymentgateway/paymentrequest_mobile.aspx?UID=" + UserConstants.ENCRYPTED_CCODE);
                startActivity(mIntent);



            }
        });

        return v;
    }


    /**
     * Offers camera, gallery or cancel; the choice starts an activity whose result comes back in
     * onActivityResult under the matching request code.
     */
    private void selectImage()
    {
        try {
            final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setTitle("Select Option");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // The choice is matched by its label text, so a changed label here has to
                    // change in the options array too.
                    if (options[item].equals("Take Photo")) {
                        dialog.dismiss();
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePicture, PICK_IMAGE_CAMERA);

                    } else if (options[item].equals("Choose From Gallery")) {
                        dialog.dismiss();
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickPhoto, PICK_IMAGE_GALLERY);

                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }catch (Exception e){
            // Any exception while building or showing the chooser ends here with a toast.
            Toast.makeText(getContext(), "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // Cancelled results are ignored, and any exception below is reported with a short toast.
            if (resultCode == Activity.RESULT_OK)
            {
                // Results with other request codes are ignored.
                if (requestCode == PICK_IMAGE_GALLERY)
                {
                    // A null Uri skips both the save and the delayed reload.
                    selectedImageUri = data.getData();
                    if (null != selectedImageUri)
                    {
                        // Returns true once the picked stream is read and stored in place of the old
                        // image.
                        if(saveImageInDB(selectedImageUri))
                        {
                            // The Uri is shown only when the save succeeded; on an IOException the
                            // view keeps its old picture.
                            user_profile.setImageURI(selectedImageUri);
                        }
                        // About 3 s later the view is reloaded from the database, so it shows the
                        // stored bytes rather than the Uri.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loadImageFromDB();

                            }
                        }, 3000L);
                    }
                }
                else if (requestCode == PICK_IMAGE_CAMERA)
                {
                    // The camera returns only a small Bitmap under "data". Missing extras throw
                    // and are caught and reported by the outer catch.
                    Bundle extras2 = data.getExtras();
                    Bitmap imageBitmap2 = (Bitmap) data.getExtras().get("data");
                    if (user_profile != null)
                    {
                        // The old picture is removed before the insert below, so the delete can't
                        // hit the new one.
                        TradeDatabaseHelper.getInstance(getActivity()).deleteUserImageInfo();
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    imageBitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    userProfileImage.setUserImage(byteArray);
                    TradeDatabaseHelper.getInstance(getActivity()).insertUserImageInfo(userProfileImage);

                    user_profile.setImageBitmap(imageBitmap2);
                }
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(getContext(), "Unable to update profile picture", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Reads the whole picked stream into bytes, deletes the old stored picture and inserts the new
     * one. It returns true on success and false only on an IOException; any other exception passes
     * to the caller.
     */
    Boolean saveImageInDB(Uri selectedImageUri) {

        byte[] inputData = null;
        try {
            // getActivity() must be non-null here, which holds while the fragment is attached.
            inputData = ImageUtils.getBytes(getActivity().getContentResolver().openInputStream(selectedImageUri));
            userProfileImage.setUserImage(inputData);
            if (user_profile != null) {
                TradeDatabaseHelper.getInstance(getActivity()).
                        deleteUserImageInfo();
            }
            TradeDatabaseHelper.getInstance(getActivity()).insertUserImageInfo(userProfileImage);

            return true;

        } catch (IOException io) {

            return false;

        }
    }

    /**
     * Reads the stored bytes and decodes them into the profile view. Any exception, such as a
     * missing image or a view not yet created, returns false and leaves the view unchanged.
     */
    Boolean loadImageFromDB() {
        byte[] image = null;
        try {
            image = TradeDatabaseHelper.getInstance(getActivity())
                    .retreiveImageFromDB();
            user_profile.setImageBitmap(ImageUtils.getImage(image));
            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Sends a plain-text link through the system chooser so the user can pick the target app.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share TradeApp App");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.intmil.kifs&hl=en" + "\n");

        startActivity(Intent.createChooser(sendIntent, "Share link!"));
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the hosting activity is not a DashboardActivity.
        dashboardActivity = (DashboardActivity) activity;
        super.onAttach(activity);
    }


    /**
     * Clears the stored pin code and password, finishes the activities recorded in UserConstants,
     * schedules the login screen and then ends the process.
     */
    public void logoutFromApp() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "vega_sharedPref", Context.MODE_PRIVATE);
        // Each removal is committed on its own, synchronously, before the process exit below.
        sharedPref.edit().remove("pincode").commit();
        sharedPref.edit().remove("password").commit();

        if (UserConstants.CURRENT_ACTIVITY != null)
            UserConstants.CURRENT_ACTIVITY.finish();

        if (UserConstants.PREV_ACTIVITY != null)
            UserConstants.PREV_ACTIVITY.finish();

        // restart at the login screen shortly after the process exits
        Intent loginActivityIntent = new Intent(getActivity(), Loginnew.class);
        // These flags start the login screen as a fresh task with no history to go back to.
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), 0, loginActivityIntent, 1);
        AlarmManager mgr = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time, so the login screen is due 50 ms after now, which lets
        // System.exit run first.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, restartIntent);
        getActivity().finish();
        // Ends the process at once; the pending alarm is what brings the app back at the login
        // screen.
        System.exit(2);
    }
    /**
     * Plays the shared fade-in animation after startOffset milliseconds; e.g. 500 waits half a
     * second before the view starts to appear.
     */
    public void fadeIn(View view, int startOffset){

        Animation fadeIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in);
        fadeIn.setStartOffset(startOffset);
        view.startAnimation(fadeIn);
    }
}
