/*
 * Lets the signed-in user edit their profile: onCreate reads the cached profile JSON stored under
 * "SelfInfo" and fills the avatar, nickname, gender, birthday and signature views. Gender and
 * birthday come from wheel pickers and are kept in the fields gender and birthday. Nickname and
 * signature are read from their EditTexts only when the confirm button is pressed. Changing the
 * avatar first asks for the camera permission group, then offers camera or gallery in a bottom
 * popup; either result goes through ClipImageActivity, and the cropped file's path lands in photo.
 * affirm posts everything to /api/info/changeSelfInfo, and the handler writes the returned profile
 * back to the cache and closes the screen.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.SelfInfo;
import cn.zalradex.chuwo.Commonality.http.OneHttpClient;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.Commonality.util.PermissionSetting;
import cn.zalradex.chuwo.R;

import com.example.wheelpicker.picker.DatePicker;
import com.example.wheelpicker.picker.OptionPicker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;

import evan.wang.util.FileUtil;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑用户资料
 */
@ContentView(R.layout.activity_edit_user)
public class EditUserActivity extends BaseAppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart;
     * they only need to be distinct from each other.
     */
    private static final int REQUEST_CAPTURE = 100;// 请求码相机
    private static final int REQUEST_PICK = 101; // 请求码相册
    private static final int REQUEST_CROP_PHOTO = 102; // 请求码裁剪图片

    @ViewInject(R.id.head_portrait)
    ImageView headPortrait;
    @ViewInject(R.id.nick_name)
    EditText nickName;
    @ViewInject(R.id.sex)
    TextView sex;
    @ViewInject(R.id.date_birth)
    TextView dateBirth;
    @ViewInject(R.id.signature)
    EditText signature;

    /**
     * Profile parsed from the cached JSON in onCreate; when it is null, the views keep their
     * layout defaults and gender and birthday keep their initial values.
     */
    SelfInfo.DataBean user;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("Method")) {
                    case "/api/info/changeSelfInfo":
                        switch (msg.what) {
                            case 1:
                                ChuWoApplication.cw_setting_config.edit().putString("SelfInfo", mGson.toJson(new Gson().fromJson(msg.getData().getString("Json"), SelfInfo.class).getData())).apply();
                                showToast.makeText(EditUserActivity.this, "修改成功");
                                EditUserActivity.this.finish();
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e("Handler", e.toString());
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    };
    /**
     * 设置时间
     */
    private Calendar calendar = Calendar.getInstance();
    private Rationale mRationale;
    /**
     * 权限帮助类
     */
    private PermissionSetting mSetting = new PermissionSetting(this);
    /**
     * 声明File对象
     */
    private File tempFile;
    /**
     * photo stays empty until a crop succeeds, and an empty photo makes affirm send no file.
     * birthday stays empty unless the profile or the picker supplies one, so the placeholder text
     * is never submitted.
     */
    String photo = "", gender = "secret", birthday = "";

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText("个人信息");
        // The camera's file survives the system recreating this screen while the camera is open.
        if (savedInstanceState != null)
            tempFile = (File) savedInstanceState.getSerializable("tempFile");

        user = mGson.fromJson(ChuWoApplication.cw_setting_config.getString("SelfInfo", ""), SelfInfo.DataBean.class);
        if (user != null) {
            if (user.getAvatar() != null && !user.getAvatar().equals(""))
                ImageLoader.getInstance().displayImage(user.getAvatar(), headPortrait, ChuWoApplication.options, animateFirstListener);
            nickName.setText(user.getNickname() + "");
            sex.setText("male".equals(user.getGender()) ? "男" : "female".equals(user.getGender()) ? "女" : "保密");
            // "请设置" is only shown in the view; the birthday field below still holds "" for a
            // missing birthday.
            dateBirth.setText(user.getBirthday() != null && !user.getBirthday().equals("") ? user.getBirthday() : "请设置");
            signature.setText(user.getSign() == null || user.getSign().equals("") ? "什么也没有写" : user.getSign());

            // A profile without a gender keeps "secret", the value shown as 保密 above.
            gender = user.getGender() != null ? user.getGender() : gender;
            // These two fields, not the TextViews, are what affirm sends, so the display labels
            // (男/女/保密) never reach the server.
            birthday = user.getBirthday() != null ? user.getBirthday() : "";
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it, a camera result arriving after
        // recreation would find tempFile null in onActivityResult.
        outState.putSerializable("tempFile", tempFile);
    }

    /**
     * xUtils binds the click listener to every listed id; ids without a case in the switch are
     * ignored.
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.affirm, R.id.head_portrait_rl, R.id.date_birth_rl, R.id.nick_name_rl, R.id.sex_rl, R.id.signature_rl})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.affirm: // 确认修改
                affirm();
                break;
            case R.id.head_portrait_rl: // 修改头像
                // The avatar popup opens only through the permission's granted callback; a denial
                // never reaches uploadHeadImage.
                requestPermission(Permission.Group.CAMERA);
                break;
            case R.id.sex_rl: // 修改性别
                OptionPicker optionPicker = new OptionPicker(this, new String[]{"男", "女", "保密"});
                optionPicker.setOffset(1);  //偏移量
                optionPicker.setSelectedIndex(1);
                optionPicker.setTextSize(16);
                optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int position, String option) {
                        Log.e("sex", option + "");
                        // Maps the picked label back to the API value, the reverse of onCreate's
                        // mapping; anything other than 男 or 女 becomes "secret".
                        gender = option.equals("男") ? "male" : (option.equals("女") ? "female" : "secret");
                        sex.setText(option);
                    }
                });
                optionPicker.show();
                break;
            case R.id.date_birth_rl: // 修改生日
                // Allows dates from 1970-01-01 up to today. Calendar.MONTH is zero-based, so March
                // reads 2 and the +1 turns it into 3 for the picker. The calendar is created with
                // the activity, so "today" is the day the screen opened.
                DatePicker datePicker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);//时间选择器
                int YEAR = calendar.get(Calendar.YEAR);
                int MONTH = calendar.get(Calendar.MONTH) + 1;
                int DAY = calendar.get(Calendar.DAY_OF_MONTH);
                datePicker.setRangeStart(1970, 1, 1);//开始年月日
                datePicker.setRangeEnd(YEAR, MONTH, DAY);//结束年月日
                datePicker.setSelectedItem(YEAR, MONTH, DAY);
                datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The three picker strings are joined with hyphens, e.g. "1990", "5", "20"
                        // gives "1990-5-20". The field is sent as-is, so the server sees whatever
                        // digit form the picker produces.
                        birthday = year + "-" + month + "-" + day;
                        dateBirth.setText(birthday);
                    }
                });
                datePicker.show();
                break;
        }
    }

    /**
     * 请求Android M以上系统才有的动态权限
     *
     * @param permissions 需要请求的权限组，可变长参数，也可以是数组。
     */
    private void requestPermission(String... permissions) {
        // When all permissions are granted, the popup opens. When any is denied, a toast is always
        // shown, and a permanently denied permission also opens the app's settings through
        // PermissionSetting.
        AndPermission.with(this)
                .permission(permissions)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        uploadHeadImage();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // 这里的permissions不用你从外面设置了，用户拒绝某个权限时会收到通知；
                        // 如果用户选择了拒绝并不再提示，那么我们可以向用户提示需要此权限；
                        if (AndPermission.hasAlwaysDeniedPermission(EditUserActivity.this, permissions)) {
                            mSetting.showSetting(permissions);
                        }
                        showToast.makeText(EditUserActivity.this, "未获得权限无法打开相机，请进入设置中开启相机权限");
                    }
                }).start();
    }

    /**
     * 确定编辑
     */
    private void affirm() {
        // files stays null when no new avatar was cropped, so the request carries only text
        // fields. Every submission resends all four text fields with their current values, changed
        // or not. The response comes back through handler.
        HashMap<String, File> files = null;
        if (!photo.equals("")) {
            files = new HashMap<>();
            // The map key is the bare file name taken from the path, sent under the multipart
            // field "photo[]".
            files.put(getFileName(photo), new File(photo));
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", nickName.getText().toString());
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("sign", signature.getText().toString());

        oneHttpClient.setHandler(handler).setConnector(OneHttpClient.POST).setMethod("/api/info/changeSelfInfo").setAppend("").request(params, "photo[]", files);
    }

    /**
     * 获取文件完整名字带后缀
     *
     * @param pathandname 文件地址
     * @return 文件名，路径中没有"/"时为null
     */
    public String getFileName(String pathandname) {
        Log.e("FilePath", pathandname);

        // For example, "/sdcard/image/123.jpg" has its last '/' before "123.jpg", so that name is
        // returned. A path ending in '/' yields "".
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1);
        } else {
            return null;
        }
    }

    /**
     * 上传头像
     */
    private void uploadHeadImage() {

        // Builds a full-width bottom popup offering camera, gallery or cancel, and dims the
        // activity while it is shown.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_popupwindow, null);
        TextView btnCarema = view.findViewById(R.id.btn_camera);
        TextView btnPhoto = view.findViewById(R.id.btn_photo);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        //PopupWindow的显示以及位置设置
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        //设置backgroundAlpha以达到当pop出现的时候背景也变成暗色
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the window to half opacity. The dismiss listener below restores it, and it runs on
        // every way the popup closes, including the three buttons and an outside tap.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //监听PopupWindow消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });


        btnCarema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拍照
                gotoCamera();
                popupWindow.dismiss();
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //图库
                gotoPhoto();
                popupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two-step chain: a camera or gallery result is sent to the cropper, and the crop result
        // sets photo and the preview. A result other than RESULT_OK in any step leaves photo and
        // the avatar unchanged.
        switch (requestCode) {
            case REQUEST_CAPTURE: // 来自相机

                if (resultCode == RESULT_OK) {
                    // The camera writes into tempFile rather than returning data, so the Uri is
                    // rebuilt from that file.
                    gotoClipActivity(Uri.fromFile(tempFile));
                }

                break;
            case REQUEST_PICK: // 来自相册

                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    gotoClipActivity(uri);

                }

                break;
            case REQUEST_CROP_PHOTO: // 来自裁剪

                if (resultCode == RESULT_OK) {
                    final Uri uri = data.getData();
                    if (uri != null) {

                        // The crop result is converted from a Uri to a filesystem path because
                        // affirm uploads a File built from photo.
                        String cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                        Log.e("uri", uri + "");
                        Log.e("cropImagePath", cropImagePath + "");

                        photo = cropImagePath + "";

                        // Decodes the cropped file at full size just for the on-screen preview;
                        // the upload uses the file itself.
                        Bitmap bitMap = BitmapFactory.decodeFile(cropImagePath);
                        headPortrait.setImageBitmap(bitMap);
                    }
                }

                break;
        }
    }

    /**
     * 跳至剪裁
     */
    public void gotoClipActivity(Uri uri) {
        // A null Uri ends the chain silently, so no crop screen opens.
        if (uri == null) {
            return;
        }
        intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        // Uses the inherited intent field; the crop result comes back with REQUEST_CROP_PHOTO.
        intent.putExtra("type", 2);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * 打开相册
     */
    private void gotoPhoto() {
        Log.d("alex", "*****************打开图库********************");
        //跳转到调用系统图库
        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chooser lets the user pick among the apps that handle ACTION_PICK on external
        // images.
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
    }

    /**
     * 打开相机
     */
    private void gotoCamera() {
        Log.d("alex", "*****************打开相机********************");
        //创建File对象，用于存储拍照后的图片
        tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), (System.currentTimeMillis() + ".jpg"));

        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "alex.doe.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }
}
