/*
 * Hosts the libGDX rope game inside an Android activity and answers the AndroidHelper calls the
 * game makes. Each call only posts a message to a Handler created along with the activity, so
 * dialog, layout and ad work runs on that handler's thread rather than on the game's thread.
 * onCreate inflates the main layout, puts the game view in its game container and keeps references
 * to the pause and fail ad containers. The show and hide messages use the ad manager that the init
 * message creates, so initAd_am has to be processed first; initFinish reports when that has
 * happened.
 */
package com.gartavo.rope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dorsalor.tech.rope.R;
import com.qz.ad.QZAdManager;

import java.util.Random;

public class MainActivity extends AndroidApplication implements AndroidHelper {
    /**
     * Message codes that the AndroidHelper methods post to handler, each matched by one case in
     * handleMessage.
     */
    public static final int MSG_EXIT = -1;

    public static final int MSG_INIT_AD_AM = 1;

    public static final int MSG_SHOW_PAUSE_AD_AM = 2;

    public static final int MSG_HIDE_AD_AM = 3;

    public static final int MSG_SHOW_AD_AMF = 4;

    public static final int MSG_SHOW_FAIL_AD_AM = 5;

    private AlertDialog exitAlertDialog;

    private RelativeLayout.LayoutParams adParams;

    private RelativeLayout pauseAdMobLayout, failAdMobLayout;

    private QZAdManager qzAdManager;
    
    /**
     * Set only after the ad manager has been created and initialized on the handler thread; the
     * game reads it through initFinish().
     */
    private boolean initFinish = false;

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXIT:
                    showExitDialog();
                    break;
                case MSG_INIT_AD_AM:
                    // The ad manager is created here on the handler's thread, not in onCreate;
                    // every later show and hide case uses this instance.
                    qzAdManager = new QZAdManager();
                    qzAdManager.initAd_am(MainActivity.this);
                    initFinish = true;
                    break;
                case MSG_SHOW_PAUSE_AD_AM:
                    // Both containers are cleared first so that only one in-layout ad is visible
                    // at a time, in either the pause or the fail container.
                    pauseAdMobLayout.removeAllViews();
                    failAdMobLayout.removeAllViews();
                    qzAdManager.showAd_am(pauseAdMobLayout, adParams);
                    break;
                case MSG_HIDE_AD_AM:
                    qzAdManager.hideAd_am();
                    break;
                case MSG_SHOW_FAIL_AD_AM:
                    pauseAdMobLayout.removeAllViews();
                    failAdMobLayout.removeAllViews();
                    qzAdManager.showAd_am(failAdMobLayout, adParams);
                    break;
                case MSG_SHOW_AD_AMF:
                    qzAdManager.showAd_amF();
                default:
                    break;
            }
        }

    };

    // 暂停显示全屏广告的概率
    public static final float PAUSE_SHOW_AMF_ODDS = 0.1f;

    // 游戏失败显示全屏广告的概率
    public static final float FAIL_SHOW_AMF_ODDS = 0.2f;

    // 其他显示全屏广告的概率
    public static final float ELSE_SHOW_AMF_ODDS = 0.3f;

    /**
     * Shared by every full-screen request: each call to show() draws one float from it.
     */
    private Random random = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = false;
        // The wakelock keeps the screen from turning off while the game runs.
        cfg.useWakelock = true;

        // The title feature has to be requested before setContentView, which is why this comes
        // before the view is set below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // RopeGame receives this activity as its AndroidHelper; initializeForView returns the game
        // surface instead of setting it as content, so it can be placed inside the inflated
        // layout.
        View gameView = initializeForView(new RopeGame(this), cfg);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main, null);

        LinearLayout gameLayout = (LinearLayout) view.findViewById(R.id.game_view);
        gameLayout.addView(gameView);

        // One shared set of params centres whichever ad view is shown inside its container.
        adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        pauseAdMobLayout = (RelativeLayout) view.findViewById(R.id.pause_admob);
        failAdMobLayout = (RelativeLayout) view.findViewById(R.id.fail_admob);
        setContentView(view);
    }

    @Override
    public void finish() {
        super.finish();
        // ExitAmf bypasses the odds check, so every finish posts a full-screen ad request.
        showAd_amF(AdMobShowType.ExitAmf);
    }

    /**
     * The dialog is built once and reused. Its key listener returns true for every key, so the
     * back key cannot dismiss it and only Quit or Return closes it.
     */
    private void showExitDialog() {
        if (exitAlertDialog == null) {
            exitAlertDialog =
                    new AlertDialog.Builder(this)
                            .setTitle("Alert")
                            .setMessage("Are you sure you want to quit the game?")
                            .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Gdx.app.exit();
                                }
                            })
                            .setNegativeButton("Return", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    return true;
                                }
                            }).show();
        } else {
            exitAlertDialog.show();
        }
    }

    @Override
    public void gameExit() {
        // Nothing is posted while the exit dialog is already showing, so repeated back presses
        // don't queue more show requests.
        if (exitAlertDialog == null || !exitAlertDialog.isShowing()) {
            handler.sendEmptyMessage(MSG_EXIT);
        }
    }

    @Override
    public void showAd_am(AdMobShowType amShowType) {
        // Only PauseAm and FailAm post a message; every other type, the full-screen ones included,
        // is ignored here.
        switch (amShowType) {
            case PauseAm:
                handler.sendEmptyMessage(MSG_SHOW_PAUSE_AD_AM);
                break;
            case FailAm:
                handler.sendEmptyMessage(MSG_SHOW_FAIL_AD_AM);
            default:
                break;
        }
    }

    @Override
    public void hideAd_am(AdMobShowType amShowType) {
        // The type is not used: one hide message covers whichever in-layout ad is shown.
        handler.sendEmptyMessage(MSG_HIDE_AD_AM);
    }

    @Override
    public void showAd_amF(AdMobShowType amShowType) {
        // Each type except ExitAmf posts only when its random draw passes. For example, FailAmf
        // posts about 20% of the time, because the draw must be at most 0.2.
        switch (amShowType) {
            case PauseAmf:
                if (show(PAUSE_SHOW_AMF_ODDS))
                    handler.sendEmptyMessage(MSG_SHOW_AD_AMF);
                break;
            case FailAmf:
                if (show(FAIL_SHOW_AMF_ODDS))
                    handler.sendEmptyMessage(MSG_SHOW_AD_AMF);
                break;
            case ElseAmf:
                if (show(ELSE_SHOW_AMF_ODDS))
                    handler.sendEmptyMessage(MSG_SHOW_AD_AMF);
                break;
            case ExitAmf:
                handler.sendEmptyMessage(MSG_SHOW_AD_AMF);
                break;
            default:
                break;
        }
    }

    private boolean show(float odds) {
        // nextFloat is uniform in [0, 1), so the chance of true is about odds; 0.1 gives roughly
        // one show in ten.
        return random.nextFloat() <= odds;
    }

    @Override
    public void initAd_am() {
        // Only posts the request; initFinish stays false until the handler has run it.
        handler.sendEmptyMessage(MSG_INIT_AD_AM);
    }

    @Override
    public boolean initFinish() {
        return initFinish;
    }

}
