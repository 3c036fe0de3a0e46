/*
 * Shows a full-screen popup that asks the user to confirm leaving the meeting, with a black
 * backdrop that fades in on show and out on dismiss. The popup appears centred over the activity's
 * decor view and only while the activity is active. The exit button closes it and posts
 * MEETINGACTIVITY_QUIT_ROOM_NORMAL on the EventBus, while cancel or a tap outside the inner panel
 * only closes it. The constructor inflates and binds the views before initViews runs, because
 * initViews and initListeners read the bound fields.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class ExitPopWindow extends BasePopWindow implements View.OnTouchListener {

    @BindView(R.id.msg_textview)
    TextView msgTextView;
    @BindView(R.id.right_button)
    Button exitButton;
    @BindView(R.id.left_button)
    Button cancelButton;
    @BindView(R.id.parent_container)
    LinearLayout containerLinearLayout;
    @BindView(R.id.exit_view_container)
    LinearLayout exitViewContainer;

    private Activity activity;

    public ExitPopWindow(Activity activity) {
        super();
        this.activity = activity;
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.exit_popwindow, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... args) {
        Resources res = activity.getResources();
        this.msgTextView.setText(res.getString(R.string.exitMeetingTip));
        this.exitButton.setText(res.getString(R.string.exit));
        this.cancelButton.setText(res.getString(R.string.cancel));
        this.exitButton.setTextColor(res.getColor(R.color.textColorRedLight));
        this.cancelButton.setTextColor(res.getColor(R.color.textColorBlackLight));
        // The window fills the screen so the dimmed backdrop covers everything behind the panel.
        initWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
    }

    @Override
    protected void initValues(Object... args) {

    }

    @Override
    protected void initListeners(Object... args) {
        this.containerLinearLayout.setOnTouchListener(this);
        this.exitViewContainer.setOnTouchListener(this);
    }

    @Override
    public void dismiss() {
        // The backdrop fades out over 100 ms, and the real dismiss runs after the same 100 ms only
        // if the activity is still active; otherwise the popup is left as it is.
        startBackgroundTweenAnimation(false, 100);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)){
                    ExitPopWindow.super.dismiss();
                }
            }
        }, 100L);
    }

    public void show() {
        if (!UiHelper.isActivityActive(activity)) {
            return;
        }
        // Repeated show calls while visible neither add a second window nor restart the fade.
        if (!isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            startBackgroundTweenAnimation(true, 350);
        }
    }

    private void startBackgroundTweenAnimation(boolean on, int duration) {

        int initVal;
        int finalVal;

        if (on) {
            initVal = 0;
            // 153 of 255 alpha gives a backdrop of about 60 percent black. Showing animates 0 to
            // 153 over 350 ms, and dismissing animates 153 to 0 over 100 ms.
            finalVal = 153;
        } else {
            initVal = 153;
            finalVal = 0;
        }

        ValueAnimator animation = ValueAnimator.ofInt(initVal,
                finalVal);
        animation.setDuration(duration);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int num = (int) animation.getAnimatedValue();
                // Each animation frame sets the container to black at the current alpha.
                containerLinearLayout.setBackgroundColor(Color.argb(num, 0, 0,
                        0));
            }
        });
        animation.start();
    }

    @OnClick(R.id.left_button)
    void onCancelClick(View view) {
        dismiss();
    }

    @OnClick(R.id.right_button)
    void onExitClick(View view) {
        dismiss();
        // The event is posted at once, while the window itself closes about 100 ms later through
        // the delayed dismiss.
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the outer container closes the popup when the finger lifts, while touches
        // on the inner panel are consumed without closing. Every touch returns true, so none pass
        // through to the views behind.
        if (v != this.exitViewContainer) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return true;
    }
}
