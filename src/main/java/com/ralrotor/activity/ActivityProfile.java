/*
 * Shows the signed-in user's stored profile and lets them edit name, phone, country, public flag,
 * app language, avatar and password, then sends the edits to the profile update endpoint. onCreate
 * fills the views from PrefManager, loads the avatar and starts a background task that blurs it
 * into the header image. handleActionUpdate packs the form into a JSON "data" entry of the shared
 * param map, which may also hold an avatar path from the image picker, and runs TaskSignUp. Its
 * checkSignUp callback parses the reply off the main thread and writes the returned fields back
 * into preferences. If the chosen language differs from the one in use at start, it applies the
 * new locale and relaunches the app.
 */
package com.ralrotor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.ralrotor.R;
import com.ralrotor.adapter.Adapter_Country;
import com.ralrotor.api.API;
import com.ralrotor.entities.UserLoginInfor;
import com.ralrotor.logger.SLog;
import com.ralrotor.task.TaskSignUp;
import com.ralrotor.utils.BlurBuilder;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.Country;
import com.ralrotor.utils.MyCountry;
import com.ralrotor.utils.PrefManager;
import com.ralrotor.utils.UtilMethods;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the logout row and as the listener through which TaskSignUp
 * hands back its response.
 */
public class ActivityProfile extends BaseActivity implements View.OnClickListener,
    TaskSignUp.SignUpListener {

  public static final String UPDATED = "UPDATED";

  @Bind(R.id.llLogout) LinearLayout llLogout;
  @Bind(R.id.imgProfile) ImageView imgProfile;
  @Bind(R.id.edName) EditText edName;
  @Bind(R.id.edPhone) EditText edPhone;
  @Bind(R.id.edEmail) EditText edEmail;
  @Bind(R.id.tvName) TextView tvName;
  @Bind(R.id.avatar) CircleImageView avatar;
  @Bind(R.id.edLanguage) TextView edLanguage;
  @Bind(R.id.ed_country) Spinner edCountry;
  @Bind(R.id.ed_region) TextView edRegion;
  @Bind(R.id.edUpdateProfile) TextView edUpdateProfile;

  /**
   * User snapshot read once in onCreate; both blur paths take the avatar URL from it.
   */
  UserLoginInfor user;
  PrefManager pre;

  /**
   * Language code in use when the screen opened. After a successful save it is compared with
   * selectedLanguage to decide whether to switch locale.
   */
  String language;

  /**
   * Labels shown in edLanguage. getselectedLanguage maps "English" to "en" and any other label to
   * "vi".
   */
  private final String VN = "Vietnamese";
  private final String EN = "English";

  /**
   * Replaced by localized strings in onCreate. The public-profile toggle and handleActionUpdate
   * compare the label text against these, so both must use the same values.
   */
  private String ON = "ON";
  private String OFF = "OFF";

  /**
   * Request parameters kept across saves. The picker adds "avatar", and each save overwrites
   * "data".
   */
  private HashMap<String, String> param = new HashMap<>();

  private MyCountry myCountry;

  /**
   * Starts as an empty Country. It is replaced by the user's saved country in onCreate and by
   * every spinner pick, and handleActionUpdate sends its key.
   */
  private Country current_country;

  public JSONObject pp_obj;
  /**
   * Empty means no password change. Only the change-password dialog sets it.
   */
  private String newPass = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile);
    myCountry = new MyCountry(this);
    // Must follow setContentView, because the annotated fields are looked up in the inflated
    // layout.
    ButterKnife.bind(this);
    setCustomeTitle(getString(R.string.profile_profile));
    pre = new PrefManager(this);

    ON = getString(R.string.action_on);
    OFF = getString(R.string.action_off);

    language = pre.getKeyLanguage();
    user = pre.getAllUsetInfor();
    llLogout.setOnClickListener(this);
    edName.setText(user.getFullName());
    tvName.setText(user.getFullName());
    edEmail.setText(user.getEmail());
    edPhone.setText(user.getPhone());
    current_country = new Country();
    Adapter_Country arrayAdapter = new Adapter_Country(R.layout.item_country_spiner, myCountry.getListCoutry());
    edCountry.setAdapter(arrayAdapter);

    // Scans the whole list, so if several entries share the saved key the last one wins. If none
    // match, the spinner keeps its default position and current_country stays the blank Country.
    for (int i = 0; i < myCountry.getListCoutry().size(); i++) {
      if (myCountry.getListCoutry().get(i).getKey_country().equals(user.getCountry())) {
        current_country = myCountry.getListCoutry().get(i);
        edCountry.setSelection(i);
      }
    }
    edCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        current_country = myCountry.getListCoutry().get(position);
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    edRegion.setText(Constraint.COUNTRY);

    // A stored "vi" (any case) shows Vietnamese; any other code shows English.
    if (pre.getKeyLanguage().equalsIgnoreCase("vi")) {
      edLanguage.setText(VN);
    } else {
      edLanguage.setText(EN);
    }

    // An isPublic of exactly 1 shows ON; any other value shows OFF.
    if (pre.getAllUsetInfor().getIsPublic() == 1) {
      edUpdateProfile.setText(ON);
    } else {
      edUpdateProfile.setText(OFF);
    }

    // Sets selectedLanguage from the label just chosen, so it starts equal to the stored language.
    getselectedLanguage();

    // Scales the remote avatar to 200x200 and shows the placeholder if loading fails.
    Picasso.with(this).load(user.getAvatar_url()).resize(200, 200).error(R.drawable.ic_user_temp).into(avatar);

    new BlurImage().execute();

    avatar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(ActivityProfile.this, AlbumSelectActivity.class);
        // allow only a single image to be picked
        intent.putExtra("limit", 1);
        // Request code 2000 is the one onActivityResult checks for.
        startActivityForResult(intent, 2000);
      }
    });
    edUpdateProfile.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Only flips the label. The value reaches the server when handleActionUpdate reads it.
        if (edUpdateProfile.getText().toString().equals(ON)) {
          edUpdateProfile.setText(OFF);
        } else {
          edUpdateProfile.setText(ON);
        }
      }
    });
    edLanguage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (edLanguage.getText().toString().equals(EN)) {
          edLanguage.setText(VN);
        } else {
          edLanguage.setText(EN);
        }
      }
    });

    findViewById(R.id.llChangePass).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showDialogchangePass();
      }
    });
  }

  /**
   * Accepts the password only if both fields are non-empty, equal and at least six characters
   * long. For example, "abc12" typed twice passes the first checks but fails on length 5, so the
   * dialog stays open with err_msg_password. An empty field shows err_msg_password and then
   * err_confirm_pass, because isupdate is already false.
   */
  private void showDialogchangePass() {
    final Dialog dialog = new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_change_pass);
    dialog.show();

    final EditText edPass = (EditText) dialog.findViewById(R.id.ed_new_pass);
    final EditText edPass2 = (EditText) dialog.findViewById(R.id.ed_new_pass2);
    dialog.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        boolean isupdate = true;
        String pass1 = edPass.getText().toString();
        String pass2 = edPass2.getText().toString();
        if (pass1.isEmpty() || pass2.isEmpty()) {
          isupdate = false;
          Toast.makeText(mContext, getString(R.string.err_msg_password), Toast.LENGTH_SHORT).show();
        }
        if (!pass1.equals(pass2)) {
          isupdate = false;
        }
        if (isupdate) {
          if (pass1.length() < 6) {
            Toast.makeText(mContext, getString(R.string.err_msg_password), Toast.LENGTH_SHORT).show();
          } else {
            // newPass must be set before handleActionUpdate, which adds it as new_password next to
            // the current form values.
            newPass = pass1;
            handleActionUpdate();
            dialog.dismiss();
          }
        } else {
          Toast.makeText(mContext, getString(R.string.err_confirm_pass), Toast.LENGTH_SHORT).show();
        }
      }
    });
    dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }

  private void getselectedLanguage() {
    if (edLanguage.getText().toString().equalsIgnoreCase("English")) {
      selectedLanguage = "en";
    } else {
      selectedLanguage = "vi";
    }
  }

  String selectedLanguage;

  /**
   * Handles only a successful picker result for request 2000. The first chosen image replaces the
   * avatar preview, and its local path goes into param under "avatar" for the next save. The
   * header is then rebuilt from the stored avatar URL.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    if (requestCode == 2000
        && resultCode == RESULT_OK
        && data != null) {
      // the array list holds the paths of the selected images
      ArrayList<Image> images = data.getParcelableArrayListExtra("images");

      Picasso.with(this).load(new File(images.get(0).path)).resize(200, 200).error(R.drawable.ic_user_temp).into(avatar);
      param.put("avatar", images.get(0).path);
      try {
        // The first decode reads only the bounds. The second opens a fresh stream and decodes with
        // inSampleSize. Any exception is logged and leaves the header unchanged, though the
        // preview is already updated.
        URL url = new URL(user.getAvatar_url());
        InputStream is = url.openStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        options.inSampleSize = 300;
        options.inJustDecodeBounds = false;
        Bitmap decodedBitmap = BitmapFactory.decodeStream(url.openStream(), null, options);
        Bitmap bm = BlurImage(decodedBitmap);
        imgProfile.setImageBitmap(bm);
      } catch (Exception ex) {
        Log.wtf(TAG, "Blur Image : " + ex.toString());
      }
    }
  }

  /**
   * Makes the code the default locale, updates the base context's resources with it and saves it
   * in preferences.
   */
  private void saveLanguageToPref(String text) {
    Locale locale = new Locale(text);
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    getBaseContext().getResources()
        .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    pre.setKeyLanguage(text);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_profile, menu);
    // Replaces the menu's title for the update item with the localized save label.
    menu.findItem(R.id.action_update).setTitle(getString(R.string.action_save));
    return true;
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    return true;
  }

  /**
   * The update item triggers a save, and every item still passes through to super.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_update:
        handleActionUpdate();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Sends a fixed gender of "other" and a birth_date of "1970" along with the edited fields.
   * is_public_profile is "1" only when the label equals ON.
   */
  private void handleActionUpdate() {
    pre.getAllUsetInfor().getPhone();

    HashMap<String, String> temp_hashmap = new HashMap<>();
    temp_hashmap.put("full_name", edName.getText().toString());
    if (edUpdateProfile.getText().toString().equals(ON)) {
      temp_hashmap.put("is_public_profile", "1");
    } else {
      temp_hashmap.put("is_public_profile", "0");
    }
    temp_hashmap.put("gender", "other");
    temp_hashmap.put("birth_date", "1970");
    temp_hashmap.put("country", current_country.getKey_country());
    temp_hashmap.put("phone_number", edPhone.getText().toString());
    temp_hashmap.put("avatar_url", null);

    if (!newPass.isEmpty()) {
      temp_hashmap.put("new_password", newPass);
    }

    JSONObject data = new JSONObject(temp_hashmap);
    // Replaces any earlier "data", while an "avatar" path picked before stays in param.
    param.put("data", data.toString());

    // The endpoint is the update URL with the stored token appended. Passing this activity routes
    // the reply to checkSignUp.
    new TaskSignUp(ActivityProfile.this, API.USER_PROFILE_UPDATE + pre.getAllUsetInfor().getToken(),
        param).execute();
  }

  @Override public void respondFromTask(JSONObject jsonObject, int TRACK) {

  }

  /**
   * Blurs with the RenderScript intrinsic at radius 15 into a new ARGB_8888 bitmap of the same
   * size. If anything throws, the input bitmap is returned unchanged.
   */
  @SuppressLint("NewApi") public Bitmap BlurImage(Bitmap input) {
    try {
      RenderScript rsScript = RenderScript.create(this);
      Allocation alloc = Allocation.createFromBitmap(rsScript, input);

      ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
      blur.setRadius(15);
      blur.setInput(alloc);

      Bitmap result = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
      Allocation outAlloc = Allocation.createFromBitmap(rsScript, result);

      blur.forEach(outAlloc);
      outAlloc.copyTo(result);

      rsScript.destroy();
      return result;
    } catch (Exception e) {
      return input;
    }
  }

  /**
   * llLogout is the only view registered with this listener.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.llLogout:
        showDialogLogout();
        break;
    }
  }

  /**
   * On OK it clears the login flag, opens ChooseLanguageActivity and finishes this screen; Cancel
   * only closes the dialog.
   */
  private void showDialogLogout() {
    new MaterialDialog.Builder(this).content(R.string.ask_logout)
        .positiveText(R.string.ok)
        .negativeText(R.string.cancel)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
            pre.setLogin(false);
            startActivity(new Intent(ActivityProfile.this, ChooseLanguageActivity.class));
            finish();
          }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        })
        .show();
  }

  @Override
  public void checkSignUp(Response response) {
    // Only successful HTTP responses are passed on for parsing.
    if (response.isSuccessful()) {
      new ReturnJsonObjecToActivity(response).execute();
    }
  }

  /**
   * Reads and parses the response body in doInBackground. onPostExecute then applies the result on
   * the UI thread, where views and preferences are touched.
   */
  class ReturnJsonObjecToActivity extends AsyncTask<Void, Void, Void> {

    JSONObject obj;
    Response response;

    public ReturnJsonObjecToActivity(Response response) {
      this.obj = null;
      this.response = response;
    }

    @Override protected Void doInBackground(Void... voids) {
      try {
        // If reading or parsing fails, obj stays null and onPostExecute does nothing.
        String txtObj = response.body().string();
        obj = new JSONObject(txtObj);
      } catch (Exception e) {
        SLog.logWtf(TAG + " Error ", e.toString() + " -- ");
      }
      return null;
    }

    @Override protected void onPostExecute(Void aVoid) {

      if (obj != null) {
        SLog.logWtf(TAG, obj.toString());
        try {
          // getString and getInt throw JSONException on a missing key. The fields after it are
          // then not saved and no snackbar appears.
          pre.setKeyAvatar(obj.getString("avatar_url"));
          pre.setKeyFullName(obj.getString("full_name"));
          pre.setUserIsPublicProfile(obj.getInt("is_public_profile"));
          pre.setUserPhone(obj.getString("phone_number"));
          pre.setCountry(obj.getString("country"));

          UtilMethods.hideSoftKeyboard(ActivityProfile.this);

          showSnackbar(getCustomString(R.string.msg_update_success), true, Snackbar.LENGTH_SHORT);

          // Recomputed from the label, since the user may have toggled it after opening the
          // screen.
          getselectedLanguage();
          // For example, language "en" with the label now Vietnamese gives selectedLanguage "vi".
          // The codes differ, so the locale is applied and the app's launch intent is started.
          if (!language.equalsIgnoreCase(selectedLanguage)) {
            saveLanguageToPref(selectedLanguage);
            showSnackbar(getCustomString(R.string.msg_update_success_language), true, Snackbar.LENGTH_SHORT);
            Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
          }

          new BlurImage().execute();
        } catch (JSONException e) {
          SLog.logWtf(TAG, e.toString());
          e.printStackTrace();
        }
      }
      super.onPostExecute(aVoid);
    }
  }

  /**
   * Downloads the avatar from the user's URL, blurs it with BlurBuilder in the background and sets
   * it on imgProfile. An IOException leaves blurredBitmap null, so the header gets no bitmap.
   */
  class BlurImage extends AsyncTask<Void, Void, Void> {

    Bitmap blurredBitmap;

    @Override protected Void doInBackground(Void... voids) {
      try {
        URL url = new URL(user.getAvatar_url());
        // The stream is closed after decoding, before the blur runs.
        InputStream in = url.openConnection().getInputStream();
        Bitmap bmp = BitmapFactory.decodeStream(in);
        in.close();

        blurredBitmap = BlurBuilder.blur(getActivity(), bmp);
      } catch (IOException e) {
        System.out.println(e);
        Log.wtf(TAG, "Blur Image : " + e.toString());
      }
      return null;
    }

    @Override protected void onPostExecute(Void aVoid) {
      imgProfile.setImageBitmap(blurredBitmap);
      super.onPostExecute(aVoid);
    }
  }
}
