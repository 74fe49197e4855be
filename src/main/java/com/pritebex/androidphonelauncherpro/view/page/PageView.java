/*
 * Base class for one page of a horizontally paged screen. Each page holds its own index
 * (currentPage) and the page count, and rests at translationX -width, 0 or +width when it lies
 * left of, on, or right of the shown page. initPage stores the index, count and top margin and
 * parks the page there. onPageScrolled then follows a live drag, and scrollToPage or
 * scrollToPageWithEffect animate the page to its slot with a slide or one of the stored effect
 * styles. A showing bottom dialog, read through MyShare, stops the scroll methods, and page 1 and
 * page pageCount-2 refuse moves toward the outermost pages.
 */
package com.pritebex.androidphonelauncherpro.view.page;

import android.content.Context;
import android.os.Build;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.click.MultiTaskRunnable;

import com.pritebex.androidphonelauncherpro.utils.MyShare;
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat;
import com.pritebex.androidphonelauncherpro.view.OnSwipeTouchListener;
import com.pritebex.androidphonelauncherpro.view.StatusView;
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView;

public class PageView extends RelativeLayout {
    public OnSwipeTouchListener swipeListener;
    /**
     * Total page count. It marks index 1 and pageCount-2 as the guarded edge pages, and index
     * pageCount-1 as the page whose leftward drag is damped in onPageScrolled. It is set by
     * initPage or setAllPage.
     */
    public int pageCount;
    /**
     * Index of this page, not of the page on screen. It is compared with a target index to decide
     * whether the page sits left of it (target-1), on it (equal) or right of it (target+1).
     */
    public int currentPage;
    /**
     * Last destination index passed to scrollToPage or to an effect case. It is written before the
     * edge guards, so it changes even when the move is refused.
     */
    public int targetPage;
    public StatusView statusView;

    public PageView(Context context) {
        super(context);
    }

    /**
     * True only when Build.MANUFACTURER equals the literal checked here and the API level is
     * exactly 30 (R). Matching devices get linear or ease-in-out curves instead of path curves,
     * and scrollToPageWithEffect gives them a 300 ms minimum.
     */
    public static boolean isVivoAndroid11() {
        return "vivo".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.R;
    }

    public void onBaseViewAttached(BaseView baseView) {
    }

    public void onBaseViewRemoved(BaseView baseView) {
    }

    /**
     * Slides this page to its slot relative to targetPage using translationX alone. When an edge
     * guard refuses the move, it only eases a displaced page back to translationX 0. Scale, alpha
     * and rotation are not animated here.
     */
    public final void scrollToPage(int targetPage, int duration) {
        if (MyShare.isBottomDialogShowing(getContext())) {
            return;
        }
        this.targetPage = targetPage;
        // Edge guards: a move from page 1 to page 0, or from pageCount-2 to pageCount-1, is not
        // run as a slide. Example: with pageCount 5, currentPage 3 and targetPage 4, the inner
        // test fails and control drops to the return-to-zero branch below.
        if (targetPage != 0 || currentPage != 1) {
            if (currentPage != pageCount - 2 || targetPage != pageCount - 1) {
                // Durations from 1 to 199 ms, and negative ones, become 200 ms. A 0 is kept, so
                // the move completes at once. Example: 120 becomes 200.
                if (duration < 200 && duration != 0) {
                    duration = 200;
                }
                ViewPropertyAnimator animator = animate();
                // Holds the screen width despite its name. One width is the distance between
                // neighbouring page slots.
                int height = getResources().getDisplayMetrics().widthPixels;
                // Both branches compute the same targets. The device check only swaps the cubic
                // path curve (0.35, 0.525, 0.45, 0.875) for a linear interpolator.
                if (isVivoAndroid11()) {

                    // A jump of two or more pages: the page just leaves the screen on the side
                    // away from the target. It goes left (-width) when currentPage < targetPage
                    // and right otherwise, and the else branch below does the same.
                    if (Math.abs(currentPage - targetPage) > 1) {
                        // No animation is set when the page is already within 1 px of a full
                        // screen offset on either side.
                        if (Math.abs(getTranslationX()) < height - 1) {
                            if (currentPage < targetPage) {
                                animator.translationX(-height);
                            } else {
                                animator.translationX(height);
                            }
                        }
                    } else {
                        // Adjacent or equal case: the page left of the target goes to -width, the
                        // target itself to 0 and the page right of it to +width, so the three form
                        // a continuous strip.
                        if (currentPage == targetPage - 1) {
                            animator.translationX(-height);
                        } else if (currentPage == targetPage) {
                            animator.translationX(0);
                        } else if (currentPage == targetPage + 1) {
                            animator.translationX(height);
                        }
                    }
                    animator.setDuration(duration)
                            .setInterpolator(new LinearInterpolator())
                            .start();
                } else {
                    if (Math.abs(currentPage - targetPage) > 1) {
                        if (Math.abs(getTranslationX()) < height - 1) {
                            if (currentPage < targetPage) {
                                animator.translationX(-height);
                            } else {
                                animator.translationX(height);
                            }
                        }
                    } else {
                        if (currentPage == targetPage - 1) {
                            animator.translationX(-height);
                        } else if (currentPage == targetPage) {
                            animator.translationX(0);
                        } else if (currentPage == targetPage + 1) {
                            animator.translationX(height);
                        }
                    }
                    animator.setDuration(duration)
                        .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.35, 0.525, 0.45, 0.875))
                        .start();
                }
                // The slide has just started, so this reads the alpha the page had when it began.
                // If an earlier effect left that below or above 1, scale, alpha and translationY
                // snap back to rest while the slide runs.
                resetTransform();
                return;
            }
        }
        // Refused edge move: a displaced page eases back to translationX 0 with the same duration
        // and the device-dependent curve. A page already at 0 is left alone.
        if (getTranslationX() != 0) {
            animate().translationX(0)
                    .setDuration(duration)
                    .setInterpolator(isVivoAndroid11() ?
                            new LinearInterpolator() :
                            PathInterpolatorCompat.createPathInterpolator(0.35, 0.525, 0.45, 0.875))
                    .start();
        }
    }

    public void onPageVisible() {
    }

    /**
     * Picks a transition style and animates this page toward targetPage with it. Style 1 and
     * unknown styles delegate to scrollToPage. Styles 2 to 5 repeat its edge guards and slot
     * layout, but also animate scale, alpha or rotationY.
     */
    public void scrollToPageWithEffect(int targetPage, int duration, int animation) {
        if (MyShare.isBottomDialogShowing(getContext())) {
            return;
        }
        // The duration is lengthened by 50 ms first and then clamped. Example: 100 becomes 150 and
        // then 200, or 300 on the matched device. A 0 input becomes 50 and then 200 (or 300), so
        // it is not instant here.
        duration = duration + 50;
        if (isVivoAndroid11()) {
            duration = Math.max(duration, 300); // Đảm bảo duration tối thiểu 300ms
        }
        if (duration < 200 && duration != 0) {
            duration = 200;
        }
        // Transition style: 1 slide, 2 scale, 3 fade and scale, 4 fade, 5 rotation
        int page;
        // An animation argument of 0 forces the plain slide whatever style is stored.
        if (animation == 0) {
            page = 1;
        } else {
            page = MyShare.getAnimationPage(getContext());
        }
        switch (page) {
            case 1:
                // Receives the already adjusted duration. It is 200 or more, or exactly 0, so the
                // clamp in scrollToPage cannot change it again.
                scrollToPage(targetPage, duration);
                break;
            case 3:
                // Each effect case repeats the bottom-dialog check and stores targetPage before
                // its edge guards, the same way scrollToPage does.
                if (MyShare.isBottomDialogShowing(getContext())) {
                    return;
                }
                this.targetPage = targetPage;
                if (targetPage != 0 || currentPage != 1) {
                    if (currentPage != pageCount - 2 || targetPage != pageCount - 1) {
                        if (duration < 200 && duration != 0) {
                            duration = 200;
                        }
                        ViewPropertyAnimator animator = animate();
                        int width = getResources().getDisplayMetrics().widthPixels;

                        // Style 3 on the matched device: a slide that dims off-target pages to 70%
                        // alpha, eased in and out. On other devices it also shrinks them to 90%
                        // and fades them to 50%, with rotationY reset to 0.
                        if (isVivoAndroid11()) {
                            if (Math.abs(currentPage - targetPage) > 1) {
                                if (Math.abs(getTranslationX()) < width - 1) {
                                    if (currentPage < targetPage) {
                                        animator.translationX(-width)
                                                .alpha(0.7f);
                                    } else {
                                        animator.translationX(width)
                                                .alpha(0.7f);
                                    }
                                }
                            } else {
                                if (currentPage == targetPage - 1) {
                                    animator.translationX(-width)
                                            .alpha(0.7f);
                                } else if (currentPage == targetPage) {
                                    animator.translationX(0).alpha(1f);
                                } else if (currentPage == targetPage + 1) {
                                    animator.translationX(width)
                                            .alpha(0.7f);
                                }
                            }
                            animator.setDuration(duration)
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                    .start();
                        } else {
                            if (Math.abs(currentPage - targetPage) > 1) {
                                if (Math.abs(getTranslationX()) < width - 1) {
                                    if (currentPage < targetPage) {
                                        animator.translationX(-width)
                                .scaleX(0.9f).scaleY(0.9f)
                                                .alpha(0.5f)
                                .rotationY(0);
                                    } else {
                                        animator.translationX(width)
                                .scaleX(0.9f).scaleY(0.9f)
                                                .alpha(0.5f)
                                .rotationY(0);
                                    }
                                }
                            } else {
                                if (currentPage == targetPage - 1) {
                                    animator.translationX(-width)
                            .scaleX(0.9f).scaleY(0.9f)
                                            .alpha(0.5f)
                            .rotationY(0);
                                } else if (currentPage == targetPage) {
                                    animator.translationX(0).scaleX(1).scaleY(1).alpha(1f)
                            .rotationY(0);
                                } else if (currentPage == targetPage + 1) {
                                    animator.translationX(width)
                            .scaleX(0.9f).scaleY(0.9f)
                                            .alpha(0.5f)
                            .rotationY(0);
                                }
                    }
                    // The last control point of this path has y 1.275, above 1, so the motion
                    // overshoots its end value before it settles.
                    animator.setDuration(duration)
                            .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.175, 0.885f, 0.32f, 1.275f))
                            .start();
                }
                        resetTransform();
                        return;
                }
                }
                // Refused edge move: animates translationX and alpha back to rest. Scale is not
                // part of this animation.
                if (getTranslationX() != 0 || getAlpha() != 1f) {
                    animate().translationX(0).alpha(1)
                            .setDuration(duration)
                            .setInterpolator(isVivoAndroid11() ?
                                    new AccelerateDecelerateInterpolator() :
                                    PathInterpolatorCompat.createPathInterpolator(0.175, 0.885f, 0.32f, 1.275f))
                            .start();
                }
                break;
            case 2:
                if (MyShare.isBottomDialogShowing(getContext())) {
                    return;
                }
                this.targetPage = targetPage;
                if (targetPage != 0 || currentPage != 1) {
                    if (currentPage != pageCount - 2 || targetPage != pageCount - 1) {
                        if (duration < 200 && duration != 0) {
                            duration = 200;
                        }
                        ViewPropertyAnimator animator = animate();
                        int width = getResources().getDisplayMetrics().widthPixels;
                        // Style 2 is a zoom slide. Off-target pages shrink to 80% on the matched
                        // device and to 50% elsewhere, and the target page returns to scale 1.
                        if (isVivoAndroid11()) {
                            if (Math.abs(currentPage - targetPage) > 1) {
                                if (Math.abs(getTranslationX()) < width - 1) {
                                    if (currentPage < targetPage) {
                                        animator.translationX(-width).scaleX(0.8f).scaleY(0.8f);
                                    } else {
                                        animator.translationX(width).scaleX(0.8f).scaleY(0.8f);
                                    }
                                }
                            } else {
                                if (currentPage == targetPage - 1) {
                                    animator.translationX(-width).scaleX(0.8f).scaleY(0.8f);
                                } else if (currentPage == targetPage) {
                                    animator.translationX(0).scaleX(1).scaleY(1);
                                } else if (currentPage == targetPage + 1) {
                                    animator.translationX(width).scaleX(0.8f).scaleY(0.8f);
                                }
                            }
                            animator.setDuration(duration)
                                    .setInterpolator(new LinearInterpolator())
                                    .start();
                        } else {
                            if (Math.abs(currentPage - targetPage) > 1) {
                                if (Math.abs(getTranslationX()) < width - 1) {
                                    if (currentPage < targetPage) {
                                        animator.translationX(-width).scaleX(0.5f).scaleY(0.5f).rotationY(0);
                                    } else {
                                        animator.translationX(width).scaleX(0.5f).scaleY(0.5f).rotationY(0);
                                    }
                                }
                            } else {
                                if (currentPage == targetPage - 1) {
                                    animator.translationX(-width).scaleX(0.5f).scaleY(0.5f).rotationY(0);
                                } else if (currentPage == targetPage) {
                                    animator.translationX(0).scaleX(1).scaleY(1).rotationY(0);
                                } else if (currentPage == targetPage + 1) {
                                    animator.translationX(width).scaleX(0.5f).scaleY(0.5f).rotationY(0);
                                }
                            }
                            animator.setDuration(duration)
                                    .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.35, 0.525, 0.45, 0.875))
                                    .start();
                        }


                        resetTransform();
                        return;
                    }
                }
                // Here only a nonzero translationX triggers the return, which also sets scale back
                // to 1.
                if (getTranslationX() != 0) {
                    animate().translationX(0).scaleX(1).scaleY(1)
                            .setDuration(duration)
                            .setInterpolator(isVivoAndroid11() ?
                                    new LinearInterpolator() :
                                    PathInterpolatorCompat.createPathInterpolator(0.35, 0.525, 0.45, 0.875))
                            .start();
                }
                break;
            case 4:
                if (MyShare.isBottomDialogShowing(getContext())) {
                    return;
                }
                this.targetPage = targetPage;
                if (targetPage != 0 || currentPage != 1) {
                    if (currentPage != pageCount - 2 || targetPage != pageCount - 1) {
                        if (duration < 200 && duration != 0) {
                            duration = 200;
                        }
                        ViewPropertyAnimator animator = animate();
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int pageDiff = Math.abs(currentPage - targetPage);
                        // Alpha is set to full before the fade, so each move starts from an opaque
                        // page. Off-target pages fade to 0 and the target page animates to 1.
                        setAlpha(1f);
                        if (isVivoAndroid11()) {
                            if (pageDiff > 1) {
                                if (Math.abs(getTranslationX()) < width - 1) {
                                    if (currentPage < targetPage) {
                                        animator.translationX(-width).alpha(0f);
                                    } else {
                                        animator.translationX(width).alpha(0f);
                                    }
                                }
                            } else {
                                if (currentPage == targetPage - 1) {
                                    animator.translationX(-width).alpha(0f);
                                } else if (currentPage == targetPage) {
                                    animator.translationX(0).alpha(1f);
                                } else if (currentPage == targetPage + 1) {
                                    animator.translationX(width).alpha(0f);
                                }
                            }
                            // Instead of calling resetTransform, this style passes the page to a
                            // MultiTaskRunnable with code 26, which runs when the animation ends.
                            animator.setDuration(duration)
                                    .setInterpolator(new LinearInterpolator())
                                    .withEndAction(new MultiTaskRunnable(26, this))
                                    .start();
                        } else {
                            if (pageDiff > 1) {
                                if (Math.abs(getTranslationX()) < width - 1) {
                                    if (currentPage < targetPage) {
                                        animator.translationX(-width).scaleX(0.5f).scaleY(0.5f).rotationY(0).alpha(0f);
                                    } else {
                                        animator.translationX(width).scaleX(0.5f).scaleY(0.5f).rotationY(0).alpha(0f);
                                    }
                                }
                            } else {
                                if (currentPage == targetPage - 1) {
                                    animator.translationX(-width).scaleX(0.5f).rotationY(0).scaleY(0.5f).alpha(0f);
                                } else if (currentPage == targetPage) {
                                    animator.translationX(0).scaleX(1).scaleY(1).rotationY(0).alpha(1f);
                                } else if (currentPage == targetPage + 1) {
                                    animator.translationX(width).scaleX(0.5f).scaleY(0.5f).rotationY(0).alpha(0f);
                                }
                            }
                            animator.setDuration(duration)
                                    .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.35, 0.525, 0.45, 0.875))
                                    .withEndAction(new MultiTaskRunnable(26, this))
                                    .start();
                        }

                        // Returns without resetTransform. Alpha was just set to 1, so that call
                        // would change nothing at this point.
                        return;
                    }
                }
                if (getTranslationX() != 0 || getAlpha() != 1f) {
                    animate().translationX(0).alpha(1f)
                            .setDuration(duration)
                            .setInterpolator(isVivoAndroid11() ?
                                    new LinearInterpolator() :
                                    PathInterpolatorCompat.createPathInterpolator(0.35, 0.525, 0.45, 0.875))
                            .start();
                }
                break;
            case 5:
                if (MyShare.isBottomDialogShowing(getContext())) {
                    return;
                }
                this.targetPage = targetPage;
                if (targetPage != 0 || currentPage != 1) {
                    if (currentPage != pageCount - 2 || targetPage != pageCount - 1) {
                        if (duration < 200 && duration != 0) {
                            duration = 200;
                        }
                        ViewPropertyAnimator animator = animate();
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int pageDiff = Math.abs(currentPage - targetPage);
                        setAlpha(1f);
                        // Style 5 is a turn. The page left of the target rotates +15 degrees about
                        // Y on the matched device and +50 elsewhere, and the page right of it
                        // turns the opposite way. On other devices off-target pages also shrink to
                        // 50% and fade out.
                        if (isVivoAndroid11()) {
                            if (pageDiff > 1) {
                                if (Math.abs(getTranslationX()) < width - 1) {
                                    if (currentPage < targetPage) {
                                        animator.translationX(-width).rotationY(15);
                                    } else {
                                        animator.translationX(width).rotationY(-15);
                                    }
                                }
                            } else {
                                if (currentPage == targetPage - 1) {
                                    animator.translationX(-width).rotationY(15);
                                } else if (currentPage == targetPage) {
                                    animator.translationX(0).rotationY(0);
                                } else if (currentPage == targetPage + 1) {
                                    animator.translationX(width).rotationY(-15);
                                }
                            }
                            animator.setDuration(duration)
                                    .setInterpolator(new LinearInterpolator())
                                    .withEndAction(new MultiTaskRunnable(26, this))
                                    .start();
                        } else {
                            if (pageDiff > 1) {
                                if (Math.abs(getTranslationX()) < width - 1) {
                                    if (currentPage < targetPage) {
                                        animator.translationX(-width).scaleX(0.5f).scaleY(0.5f).rotationY(50).alpha(0f);
                                    } else {
                                        animator.translationX(width).scaleX(0.5f).scaleY(0.5f).rotationY(-50).alpha(0f);
                                    }
                                }
                            } else {
                                if (currentPage == targetPage - 1) {
                                    animator.translationX(-width).scaleX(0.5f).scaleY(0.5f).rotationY(50).alpha(0f);
                                } else if (currentPage == targetPage) {
                                    animator.translationX(0).scaleX(1).scaleY(1).rotationY(0).alpha(1f);
                                } else if (currentPage == targetPage + 1) {
                                    animator.translationX(width).scaleX(0.5f).scaleY(0.5f).rotationY(-50).alpha(0f);
                                }
                            }
                            animator.setDuration(duration)
                                    .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.35, 0.525, 0.45, 0.875))
                                    .withEndAction(new MultiTaskRunnable(26, this))
                                    .start();
                        }

                        return;
                    }
                }
                // This return checks translationX and rotationY and resets only those two
                // properties.
                if (getTranslationX() != 0 || getRotationY() != 0) {
                    animate().translationX(0).rotationY(0)
                            .setDuration(duration)
                            .setInterpolator(isVivoAndroid11() ?
                                    new LinearInterpolator() :
                                    PathInterpolatorCompat.createPathInterpolator(0.35, 0.525, 0.45, 0.875))
                            .start();
                }
                break;
            default:
                // Any style number other than 1 to 5 falls back to the plain slide.
                scrollToPage(targetPage, duration);
                break;
        }
    }

    /**
     * Stores the top margin, this page's index and the page count, then parks the page one screen
     * width left of pageStart, on it at 0, or one width right of it. Example: width 1080,
     * currentPage 3 and pageStart 1 give translationX 1080.
     */
    public void initPage(int marTop, int currentPage, int pageCount, int pageStart) {
        this.marTop = marTop;
        this.currentPage = currentPage;
        this.pageCount = pageCount;
        if (currentPage < pageStart) {
            setTranslationX(-getResources().getDisplayMetrics().widthPixels);
        } else {
            if (currentPage > pageStart) {
                setTranslationX(getResources().getDisplayMetrics().widthPixels);
            } else {
                setTranslationX(0);
            }
        }
    }

    public void onTextChanged(String s) {
    }

    /**
     * Shrinks the page to 95% over 250 ms with a fast-start curve. animateImageIn brings it back
     * to scale 1.
     */
    public final void animatePressDown() {
        animate().scaleX(0.95f).scaleY(0.95f)
                .setDuration(250)
                .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0, 0.025, 0.14, 0.985))
                .start();
    }

    /**
     * Undoes a press. On the matched device (the same test as isVivoAndroid11, written inline)
     * scale and alpha snap to 1 at once. Elsewhere the page eases back to scale 1 and full alpha
     * over 650 ms.
     */
    public final void animateImageIn(ImageView imgApp) {
        if (Build.MANUFACTURER.equals("vivo") && Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            setScaleX(1);
            setScaleY(1);
            setAlpha(1f);
        } else {
            // The icon is animated only when it is visible and still scaled. Its 550 ms animation
            // starts with the page's 650 ms one, so it settles first.
            if (imgApp.getVisibility() == VISIBLE && imgApp.getScaleX() != 1) {
                imgApp.animate().scaleX(1f).scaleY(1f)
                        .setDuration(550)
                        .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0, 0.025, 0.14, 0.985))
                        .start();
            }
            animate().scaleX(1f).scaleY(1f).alpha(1f)
                    .setDuration(650)
                    .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0, 0.025, 0.14, 0.985))
                    .start();
        }
    }

    public void onPageHidden() {
    }

    /**
     * Acts only when alpha is not 1, and then restores scale, alpha and translationY at once.
     * translationX and rotationY are left alone.
     */
    public final void resetTransform() {
        if (getAlpha() != 1) {
            setScaleX(1);
            setScaleY(1);
            setAlpha(1f);
            setTranslationY(0);
        }
    }

    /**
     * Top margin passed to initPage. Here it is only stored and returned by getMarTop.
     */
    public int marTop;

    public int getMarTop() {
        return marTop;
    }

    public void onPairReceived(String uri, String data) {

    }

    /**
     * Follows a live drag. scroll is added to or subtracted from the screen width, so it works as
     * a pixel offset, and positive values move the shown page right. targetPage is the page the
     * drag is measured against.
     */
    public void onPageScrolled(float scroll, int targetPage) {
        if (MyShare.isBottomDialogShowing(getContext())) {
            return;
        }
        // These guards mirror scrollToPage. Page 1 ignores drags measured against page 0 and
        // rightward drags of itself, and page pageCount-2 ignores the last page and leftward drags
        // of itself. With pageCount 3, page 1 matches both tests, but only this first set applies.
        if (currentPage == 1) {
            if (targetPage == 0) {
                return;
            }
            if (targetPage == currentPage && scroll > 0) {
                return;
            }
        } else if (currentPage == pageCount - 2) {
            if (targetPage == pageCount - 1) {
                return;
            }
            if (targetPage == currentPage && scroll < 0) {
                return;
            }
        }
        // Left neighbour of the target: it enters from the left as the drag goes right. Example:
        // width 1080 and scroll 300 give -780, while a leftward drag keeps it parked at -1080.
        if (currentPage == targetPage - 1) {
            if (scroll > 0) {
                setTranslationX(scroll - getResources().getDisplayMetrics().widthPixels);
            } else {
                setTranslationX(-getResources().getDisplayMetrics().widthPixels);
            }
        } else if (currentPage == targetPage) {
            // The first page damps a rightward drag to a third, and the last page damps a leftward
            // one. Example: scroll 300 on page 0 moves it 100 px, while -300 moves it the full
            // -300.
            if (currentPage == 0) {
                if (scroll > 0) {
                    setTranslationX(scroll / 3);
                } else {
                    setTranslationX(scroll);
                }
            } else if (currentPage == pageCount - 1) {
                if (scroll < 0) {
                    setTranslationX(scroll / 3);
                } else {
                    setTranslationX(scroll);
                }
            } else {
                setTranslationX(scroll);
            }
        } else if (currentPage == targetPage + 1) {
            // Right neighbour: it enters from the right as the drag goes left. Example: width 1080
            // and scroll -300 give 780, while a rightward drag keeps it at 1080. Pages further
            // away are not moved.
            if (scroll < 0) {
                setTranslationX(scroll + (getResources().getDisplayMetrics().widthPixels));
            } else {
                setTranslationX(getResources().getDisplayMetrics().widthPixels);
            }
        }
    }

    /**
     * throw null raises a NullPointerException, so any subclass that gets resumed must override
     * this without calling super.
     */
    public void onResume() {
        // The base page has no implementation of its own.
        throw null;
    }

    public void onPause() {
    }

    public void onDestroyView() {

    }

    /**
     * Updates only the count. The page's translationX is not recomputed until the next scroll or
     * initPage.
     */
    public void setAllPage(int allPage) {
        this.pageCount = allPage;
    }

    public void setOnSwipeTouchListener(OnSwipeTouchListener swipeListener) {
        this.swipeListener = swipeListener;
    }
    /**
     * Set by setShown from its boolean argument. The string argument is not stored.
     */
    public boolean shown;

    public void setShown(String s, boolean b) {
        this.shown = b;
    }

    public void onBaseViewAdded(BaseView baseView) {
    }

    public void setStatus1(StatusView statusView) {
        this.statusView = statusView;
    }
}
