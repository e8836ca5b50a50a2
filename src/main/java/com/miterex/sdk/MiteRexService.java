/*
 * Shows floating overlay windows for a bound in-process client: a draggable half-transparent
 * bubble, a navigation strip that opens beside it, and a welcome banner that slides in and out
 * before the bubble appears. Overlay views are added through the system WindowManager on a
 * main-looper handler, and the timed animation steps are also chained through that handler with
 * fixed delays. Clicking the bubble rebuilds the navigation strip for the side the bubble sits on
 * and expands it. After three seconds it collapses, then the strip's window is removed and the
 * bubble is shown again. Two flags, expandAnimationRunning and collapseAnimationRunning, decide
 * whether a click expands or collapses, and removeViewNavigationLayout resets both.
 */
package com.miterex.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miterex.sdk.internal.EventBus;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.local.event.CoinEvent;
import com.miterex.sdk.model.local.event.NewsEvent;
import com.miterex.sdk.model.local.event.PromotionEvent;
import com.miterex.sdk.model.local.event.SettingEvent;
import com.miterex.sdk.uisdk.widget.BubbleBaseLayout;
import com.miterex.sdk.uisdk.widget.BubbleLayout;
import com.miterex.sdk.uisdk.widget.MMTextView;
import com.miterex.sdk.uisdk.widget.NavigationLayout;
import com.miterex.sdk.uisdk.widget.WelcomeMsgLayout;
import com.miterex.sdk.utils.CacheUtils;

public class MiteRexService extends Service implements BubbleLayout.OnBubbleClickListener,
        View.OnClickListener, BubbleLayout.OnTrackLeftRightListener {
    /**
     * Handed to every binder client; its getService returns this same instance, so clients call
     * the public methods directly.
     */
    private MiteRexServiceBinder binder = new MiteRexServiceBinder();
    private WindowManager windowManager;
    private BubbleLayout bubbleLayout;
    private NavigationLayout navigationLayout;
    private WelcomeMsgLayout welcomeMsgLayout;
    /**
     * Starts true and is updated by the bubble's left/right tracking callbacks; onBubbleClick
     * reads it to pick the left or right navigation layout.
     */
    private boolean isOnLeftSide = true;
    private View imageView;
    /**
     * Used both as the collapsed width of the navigation strip and as the width taken off the
     * expanded strip for each hidden item.
     */
    private int minNavItemWidth;
    private boolean expandAnimationRunning = false;
    private boolean collapseAnimationRunning = false;
    /**
     * Reported by checkServiceConnected; set again on each bind and cleared on unbind and destroy.
     */
    private boolean isServiceConnected = true;
    /**
     * Bound to the main looper, so every posted runnable here, including window adds and animation
     * starts, runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private int DIRECTION_LEFT = 0, DIRECTION_RIGHT = 1;
    private View navigationView;
    /**
     * Compared with countItemHide: when all four optional items are GONE, the navigation strip is
     * neither attached nor animated.
     */
    private int MAX_NAV_ITEM = 4, countItemHide;

    public class MiteRexServiceBinder extends Binder {  // 中サービスローカルバインダークラス
        public MiteRexService getService()
        {
            return MiteRexService.this ;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Cleared in onUnbind and onDestroy. MiteRexServiceManager.recycle reads it to decide
        // whether unbinding is still needed.
        isServiceConnected = true;
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isServiceConnected = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onLeftScreen(BubbleLayout bubble) {
        isOnLeftSide = true;
    }

    @Override
    public void onRightScreen(BubbleLayout bubble) {
        isOnLeftSide = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Read once here because ResizeAnimation and removeViewNavigationLayout rely on this
        // collapsed width.
        minNavItemWidth = (int) getResources().getDimension(R.dimen.width_bubble_min);

        welcomeMsgLayout = new WelcomeMsgLayout(this);
        FrameLayout flWelcome = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.fragment_welcome, null);
        welcomeMsgLayout.addView(flWelcome);


        navigationLayout = new NavigationLayout(this);

        bubbleLayout = new BubbleLayout(this);
        imageView = LayoutInflater.from(this).inflate(R.layout.bubble, null);
        // The bubble image is drawn at half opacity.
        imageView.setAlpha(0.5f);
        bubbleLayout.addView(imageView);

        bubbleLayout.setOnBubbleClickListener(this);
        bubbleLayout.setOnTrackLeftRightListener(this);
        // Has the bubble snap to a screen edge after dragging, which is what triggers onLeftScreen
        // or onRightScreen.
        bubbleLayout.setShouldStickToWall(true);
    }

    /**
     * Rebuilds the navigation content from scratch on each call, choosing the left or right layout
     * and showing each optional item only when the SDK setting allows it. The same
     * navigationLayout container is emptied and reused, so the returned object is always that
     * field. countItemHide is reset here and then recounted from the new views.
     */
    private NavigationLayout getNavigationDirection(int direction) {
        countItemHide = 0;
        navigationLayout.removeAllViews();
        RelativeLayout flBubbleLayout = (direction == DIRECTION_LEFT) ? (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.bubble_layout_left, null) : (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.bubble_layout_right, null);
        flBubbleLayout.findViewById(R.id.coin).setOnClickListener(this);
        flBubbleLayout.findViewById(R.id.promotion).setOnClickListener(this);
        flBubbleLayout.findViewById(R.id.news).setOnClickListener(this);
        flBubbleLayout.findViewById(R.id.logo).setOnClickListener(this);
        flBubbleLayout.findViewById(R.id.setting).setOnClickListener(this);

        flBubbleLayout.findViewById(R.id.coin).setVisibility(MiteRexSDK.getInstance().allowPayment() ? View.VISIBLE : View.GONE);
        flBubbleLayout.findViewById(R.id.promotion).setVisibility(MiteRexSDK.getInstance().allowShowPromotion() ? View.VISIBLE : View.GONE);
        flBubbleLayout.findViewById(R.id.news).setVisibility(MiteRexSDK.getInstance().allowShowNews() ? View.VISIBLE : View.GONE);
        flBubbleLayout.findViewById(R.id.setting).setVisibility(MiteRexSDK.getInstance().allowShowSettings() ? View.VISIBLE : View.GONE);

        LinearLayout navLayoutContent = (LinearLayout) flBubbleLayout.findViewById(R.id.navigation);
        for (int i = 0; i < navLayoutContent.getChildCount(); i++) {
            View v = navLayoutContent.getChildAt(i);
            if (v.getVisibility() == View.GONE) {
                countItemHide++;
            }
        }

        // With every optional item hidden the inflated content is not added, so addNavigation
        // attaches an empty container and slideToRightAnimation skips the expand step.
        if (countItemHide != MAX_NAV_ITEM) {
            navigationLayout.addView(flBubbleLayout);
        }

        // Updated even when the content was not added, so later animations and width resets target
        // the newest inflated strip.
        navigationView = flBubbleLayout.findViewById(R.id.navigation);
        return navigationLayout;
    }

    /**
     * Resolved lazily on first use and cached for every add and remove.
     */
    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * The attachment check stops the bubble from being added a second time; the actual add is
     * posted to the main thread.
     */
    private void addBubble(BubbleLayout bubble, int x, int y) {
        if (!bubble.isAttchedToWindow()) {
            WindowManager.LayoutParams layoutParams = buildLayoutParamsForBubble(x, y);
            bubble.setWindowManager(getWindowManager());
            bubble.setViewParams(layoutParams);
            addViewToWindow(bubble);
        }
    }

    /**
     * Shared by the bubble and the navigation strip. Top-left gravity makes x and y plain offsets
     * from the screen's top-left corner, and FLAG_NOT_FOCUSABLE keeps key input with the window
     * underneath.
     */
    private WindowManager.LayoutParams buildLayoutParamsForBubble(int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        return params;
    }

    /**
     * Uses the bubble's own coordinates, so the strip opens where the bubble sits.
     */
    private void addNavigation(NavigationLayout bubble, int x, int y) {
        if (!bubble.isAttchedToWindow()) {
            WindowManager.LayoutParams layoutParams = buildLayoutParamsForBubble(x, y);
            bubble.setWindowManager(getWindowManager());
            bubble.setViewParams(layoutParams);
            addViewToWindow(bubble);
        }
    }

    private void addWelcomeMessage(WelcomeMsgLayout welcomeMsgLayout) {
        if (!welcomeMsgLayout.isAttchedToWindow()) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            // The banner is centered horizontally at the very top of the screen.
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.y = 0;

            welcomeMsgLayout.setWindowManager(getWindowManager());
            welcomeMsgLayout.setViewParams(params);
            addViewToWindow(welcomeMsgLayout);
        }
    }

    /**
     * Only toggles visibility; windows are not attached or detached here.
     */
    public void showBubble() {
        if (bubbleLayout != null && navigationLayout != null) {
            bubbleLayout.setVisibility(View.VISIBLE);
            navigationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches all three overlays and then drops every pending runnable on the shared handler,
     * cancelling queued animation steps and delayed removals.
     */
    public void removeAllView() {
        removeWelcomeMessage();
        removeViewBubbleLayout();
        removeViewNavigationLayout();
        handler.removeCallbacksAndMessages(null);
    }

    public void hideBubble() {
        if (bubbleLayout != null && navigationLayout != null) {
            bubbleLayout.setVisibility(View.GONE);
            navigationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the bubble's previous position when it has layout params; the first time it appears
     * it is placed at (0, 400).
     */
    public void addBubble() {
        if (bubbleLayout != null) {
            if (bubbleLayout.getViewParams() != null)
                addBubble(bubbleLayout, bubbleLayout.getViewParams().x, bubbleLayout.getViewParams().y);
            else
                addBubble(bubbleLayout, 0, 400);
        }
    }

    public void addWelcomeMessage() {
        if (welcomeMsgLayout != null) {
            MMTextView textView = (MMTextView) welcomeMsgLayout.findViewById(R.id.txtWelcome);
            // The welcome text is formatted with the SDK user id.
            textView.setMyanmarText(MessageStorage.getInstance().getStringFormat(R.string.welcome_message, SDKInfoManager.getInstance().getMyID()));
            addWelcomeMessage(welcomeMsgLayout);
            final View view = welcomeMsgLayout.findViewById(R.id.welcomeContent);
            view.setVisibility(View.VISIBLE);
            final Animation welComeAnimationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
            final Animation welComeAnimationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_top);

            welComeAnimationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Holds the banner on screen for three seconds after it finishes sliding in.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            view.startAnimation(welComeAnimationOut);
                        }
                    }, 3000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            welComeAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bubble is shown only after the banner has slid out and been removed.
                    removeWelcomeMessage();
                    addBubble();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            view.startAnimation(welComeAnimationIn);
        }
    }

    /**
     * The attachment test runs inside the posted runnable because an earlier posted add may still
     * be queued when this method is called.
     */
    private void addViewToWindow(final BubbleBaseLayout view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() == null && !view.isAttchedToWindow()) {
                    getWindowManager().addView(view, view.getViewParams());
                }
            }
        });
    }

    /**
     * A click is ignored when the BUBBLE_CLICKABLE preference is false. A missing preference
     * counts as true.
     */
    @Override
    public void onBubbleClick(BubbleLayout bubble) {
        boolean clickAble = CacheUtils.getSharedPreferenceBoolean(this, Constant.PREF_KEY.BUBBLE_CLICKABLE, true);
        if (clickAble) {
            // The side picks which layout is inflated, e.g. a bubble snapped to the right edge
            // gets bubble_layout_right.
            if (isOnLeftSide) {
                navigationLayout = getNavigationDirection(DIRECTION_LEFT);
            } else {
                navigationLayout = getNavigationDirection(DIRECTION_RIGHT);
            }

            // A click while either animation flag is set collapses the strip instead of opening it
            // again.
            if (!expandAnimationRunning && !collapseAnimationRunning) {
                addNavigation(navigationLayout, bubble.getViewParams().x, bubble.getViewParams().y);
                slideToRightAnimation(navigationView);
            } else {
                resetAnimation(navigationView);
            }
        }
    }

    /**
     * Builds the 200 ms expand animation. Its onAnimationStart sets expandAnimationRunning, and
     * its onAnimationEnd schedules the automatic collapse three seconds later.
     */
    private ResizeAnimation getSlideToRightAnimation() {
        ResizeAnimation resizeAnimation = new ResizeAnimation(navigationView, (int) getResources().getDimension(R.dimen.width_bubble_max));
        resizeAnimation.setInterpolator(new DecelerateInterpolator());
        resizeAnimation.setDuration(200);

        resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                expandAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(runnableResetAnimation, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return resizeAnimation;
    }

    /**
     * Held in a field so removeViewNavigationLayout can cancel this exact pending collapse with
     * removeCallbacks.
     */
    private Runnable runnableResetAnimation = new Runnable() {
        @Override
        public void run() {
            expandAnimationRunning = false;
            resetAnimation(navigationView);
        }
    };

    /**
     * Animates a view's layout width from its width at construction to a target width. Being an
     * inner class, it reads minNavItemWidth and countItemHide from the service when it is built.
     */
    class ResizeAnimation extends Animation {
        private int startWidth;
        private int targetWidth;
        View view;

        public ResizeAnimation(View view, int targetWidth) {
            this.view = view;

            // A target equal to the collapsed width is kept as is. Any other target loses one
            // minimum width per hidden item: with, say, a 300 px maximum, a 60 px minimum and 2
            // hidden items, the target is 300 - 2 * 60 = 180.
            if (targetWidth == minNavItemWidth) {
                this.targetWidth = minNavItemWidth;
            } else {
                this.targetWidth = targetWidth - minNavItemWidth * countItemHide;
            }
            // Captured when the animation is built, so the strip's current width, expanded or
            // collapsed, becomes the start point.
            startWidth = view.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Interpolates linearly between the widths: starting at 60 with a target of 180, an
            // interpolated time of 0.5 gives 60 + 120 * 0.5 = 120.
            int newWidth = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
            view.getLayoutParams().width = newWidth;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Tells the framework the animated view's bounds change, because the width is changed
         * through layout params.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Builds the 200 ms collapse back to minNavItemWidth. After it ends, the strip's window is
     * removed 250 ms later and the bubble is made visible again.
     */
    private ResizeAnimation getResetAnimation() {
        ResizeAnimation resizeAnimation = new ResizeAnimation(navigationView, minNavItemWidth);
        resizeAnimation.setInterpolator(new DecelerateInterpolator());
        resizeAnimation.setDuration(200);

        resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Stays set until removeViewNavigationLayout clears it, so clicks during the
                // collapse are handled as collapse requests.
                collapseAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        removeViewNavigationLayout();
                        bubbleLayout.setVisibility(View.VISIBLE);
                    }
                }, 250);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return resizeAnimation;
    }

    private void slideToRightAnimation(final View view) {
        // Starts the expand 250 ms later, and only when at least one item is visible.
        if (countItemHide != MAX_NAV_ITEM) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Creating the animation inside the delayed runnable means the start width is
                    // read after the 250 ms wait.
                    view.startAnimation(getSlideToRightAnimation());
                    view.setVisibility(View.VISIBLE);
                }
            }, 250);
        }
    }

    /**
     * Schedules a collapse 250 ms later; the view is captured now, so a strip rebuilt in the
     * meantime is not the one animated.
     */
    private void resetAnimation(final View view) {
        handler.postDelayed(new Runnable() {
            public void run() {
                view.startAnimation(getResetAnimation());
            }
        }, 250);
    }

    private void removeWelcomeMessage() {
        // removeViewImmediate detaches the window synchronously, unlike the posted adds.
        if (welcomeMsgLayout != null && welcomeMsgLayout.isAttchedToWindow()) {
            getWindowManager().removeViewImmediate(welcomeMsgLayout);
        }
    }

    private void removeViewBubbleLayout() {
        if (bubbleLayout != null && bubbleLayout.isAttchedToWindow()) {
            getWindowManager().removeViewImmediate(bubbleLayout);
        }
    }

    private void removeViewNavigationLayout() {
        if (navigationLayout != null && navigationLayout.isAttchedToWindow()) {
            // Cancels a queued automatic collapse so it cannot run against a detached strip, then
            // clears both flags and restores the collapsed width so the next expand starts from
            // the minimum.
            handler.removeCallbacks(runnableResetAnimation);
            getWindowManager().removeViewImmediate(navigationLayout);
            collapseAnimationRunning = false;
            expandAnimationRunning = false;
            navigationView.getLayoutParams().width = minNavItemWidth;
            navigationView.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.logo) {
            // The logo toggles the strip directly, without the 250 ms delay used for bubble
            // clicks.
            if (!expandAnimationRunning && !collapseAnimationRunning) {
                navigationView.startAnimation(getSlideToRightAnimation());
            } else {
                navigationView.startAnimation(getResetAnimation());
            }
        } else if (id == R.id.coin) {
            EventBus.getInstance().post(new CoinEvent());
        } else if (id == R.id.promotion) {
            EventBus.getInstance().post(new PromotionEvent());
        } else if (id == R.id.news) {
            EventBus.getInstance().post(new NewsEvent());
            // Re-adds the bubble at its current position; this does nothing when the bubble is
            // already attached.
            addBubble(bubbleLayout, bubbleLayout.getViewParams().x, bubbleLayout.getViewParams().y);
        } else if (id == R.id.setting) {
            EventBus.getInstance().post(new SettingEvent());
        }

        // Every item except the logo closes the strip straight away, with no collapse animation.
        if (id != R.id.logo) {
            removeViewNavigationLayout();
        }
    }

    /**
     * Read by MiteRexServiceManager.recycle to decide whether unbindService still has to be
     * called.
     */
    public boolean checkServiceConnected() {
        return isServiceConnected;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the overlays are removed, so a later recycle call does not try to unbind.
        isServiceConnected = false;
        removeAllView();
    }
}
