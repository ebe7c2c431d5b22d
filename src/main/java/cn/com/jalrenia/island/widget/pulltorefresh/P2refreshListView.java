/*
 * The header is inflated once, measured, and hidden by a top padding of minus its height. Moves
 * while the first row is visible turn the pull distance into that padding and into a state of
 * DONE, PULL, RELEASE or REFRESHING. Releasing in RELEASE starts a refresh and calls the listener;
 * the header then stays open with its progress bar until the caller calls onRefreshComplete, which
 * closes it and writes the time. updateHead shows arrow, progress and text for the state, and for
 * DONE and REFRESHING also sets the padding.
 */
package cn.com.jalrenia.island.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.T;

import java.util.Date;

/**
 * ListView with a pull-down header that refreshes. The header takes no clicks, so row positions
 * start at 1. This version has no paging: callers only ever turn load-more off.
 */
public class P2refreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * DONE: header hidden; PULL: pulled less than the header height; RELEASE: pulled at least that
     * far; REFRESHING: open until onRefreshComplete.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    // The header follows the finger at a third of its travel.
    private static final int RATIO = 3;

    private LinearLayout headView;
    private ImageView arrowImageView;
    private ProgressBar headProgressBar;
    private TextView tipsTextView, lastUpdatedTextView;
    private int headHeight;
    private int state = DONE;
    /**
     * Y where the pull started, or -1 while no pull is being tracked.
     */
    private float startY = -1;
    private OnRefreshListener refreshListener;

    public P2refreshListView(Context context) {
        this(context, null);
    }

    public P2refreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = (LinearLayout) inflater.inflate(R.layout.p2refresh_head, this, false);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        // measure(0, 0) asks for the natural size before any layout; that height is the full pull
        // length and the hiding padding.
        headView.measure(0, 0);
        headHeight = headView.getMeasuredHeight();
        setHeadPadding(-headHeight);
        addHeaderView(headView, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** No footer to show or hide: the list is never paged. */
    public void setCanLoadMore(boolean canLoadMore) {
    }

    /**
     * Has to be called after each refresh: while the state is REFRESHING, moves are ignored and
     * the header stays open.
     */
    public void onRefreshComplete() {
        state = DONE;
        lastUpdatedTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
                + T.format(new Date(), "yyyy-MM-dd HH:mm"));
        updateHead();
    }

    /** No load-more round is ever started, so there is nothing to end. */
    public void onLoadMoreComplete() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only if the touch starts while the first row is visible.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that scrolls the list up to its first row starts the pull from the point
                // where that row appeared.
                if (startY < 0 && getFirstVisiblePosition() == 0) startY = ev.getY();
                if (startY >= 0 && state != REFRESHING) {
                    // The cast applies before the integer division: with a header of 150px, 480px
                    // of travel gives 160, so RELEASE and padding 10; 300px gives 100, so PULL and
                    // padding -50.
                    int offset = (int) (ev.getY() - startY) / RATIO;
                    if (offset > 0) {
                        state = offset >= headHeight ? RELEASE : PULL;
                        updateHead();
                        setHeadPadding(offset - headHeight);
                        // Keeps the first row at the top while the header grows; returning true
                        // stops ListView from scrolling the rows as well.
                        setSelection(0);
                        return true;
                    }
                    // Dragging back to or above the start point hides the header again.
                    state = DONE;
                    updateHead();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Only after a pull; plain taps and scrolls reach ListView unchanged.
                if (state == PULL || state == RELEASE) {
                    boolean refresh = state == RELEASE;
                    state = refresh ? REFRESHING : DONE;
                    updateHead();
                    // Called after the header already shows its progress bar.
                    if (refresh && refreshListener != null) refreshListener.onRefresh();
                    // A pull is no tap: the row under the finger must not be clicked.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void updateHead() {
        arrowImageView.setVisibility(state == PULL || state == RELEASE ? View.VISIBLE : View.GONE);
        arrowImageView.setRotation(state == RELEASE ? 180 : 0);
        headProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        if (state == PULL) tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
        else if (state == RELEASE) tipsTextView.setText(R.string.p2refresh_release_refresh);
        else if (state == REFRESHING) tipsTextView.setText(R.string.p2refresh_doing_head_refresh);
        // Padding 0 shows the whole header during a refresh; for PULL and RELEASE onTouchEvent
        // sets the padding itself.
        if (state == REFRESHING) setHeadPadding(0);
        else if (state == DONE) setHeadPadding(-headHeight);
    }

    private void setHeadPadding(int top) {
        headView.setPadding(0, top, 0, 0);
    }
}
