/*
 * A ListView with a hidden header that the user drags down to ask for a refresh, and a hidden
 * footer for loading more rows. Both are built in code, measured before they are attached, and
 * hidden with a negative top padding equal to their measured height. Touch events move the header
 * through the DisplayMode states and call the RefreshListener when it is released far enough.
 * Scroll callbacks track whether the last row is visible and reveal the footer there. Callers end
 * each cycle with onRefreshFinish, onLoadmoreFinish or noMore, which restore the hidden layouts
 * and labels.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public class PullToRefreshListView extends ListView
  implements android.widget.AbsListView.OnScrollListener
{
  private RelativeLayout headerView;
  private RelativeLayout footerView;
  private TextView headerText;
  TextView footerText;
  private ProgressBar headerProgress;
  ProgressBar footerProgress;
  /**
   * Measured once at construction; the negative of each value is the top padding that hides its
   * view.
   */
  private int headerHeight;
  private int footerHeight;
  /**
   * The first visible position from the latest onScroll; a pull only moves the header while this
   * is 0.
   */
  private int firstVisibleItem;
  /**
   * Y of the last ACTION_DOWN; it is reset to -1 on ACTION_UP.
   */
  private int touchStartY;
  private PullToRefreshListView.DisplayMode displayMode;
  /**
   * Set by onScroll when the last row is visible and the total count is above zero.
   */
  private boolean atBottom;
  /**
   * While true, reaching the bottom does not reveal the footer again; onLoadmoreFinish clears it.
   */
  boolean loadingMore;
  RefreshListener refreshListener;
  Context context;
  
  public PullToRefreshListView(Context context)
  {
    super(context);
    this.displayMode = PullToRefreshListView.DisplayMode.Pull_Down;
    this.atBottom = false;
    this.loadingMore = false;
    this.context = context;
    this.initHeader();
    this.initFooter();
    // The list listens to its own scroll events to keep atBottom and firstVisibleItem current.
    this.setOnScrollListener(this);
  }
  
  public PullToRefreshListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.displayMode = PullToRefreshListView.DisplayMode.Pull_Down;
    this.atBottom = false;
    this.loadingMore = false;
    this.context = context;
    this.initHeader();
    this.initFooter();
    this.setOnScrollListener(this);
  }
  
  public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.displayMode = PullToRefreshListView.DisplayMode.Pull_Down;
    this.atBottom = false;
    this.loadingMore = false;
    this.context = context;
    this.initHeader();
    this.initFooter();
    this.setOnScrollListener(this);
  }
  
  private void initFooter()
  {
    this.footerView = new RelativeLayout(this.context);
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
    this.footerView.setLayoutParams(layoutParams);
    this.footerView.setGravity(17);
    // The starting padding is 10 dp on top and 10 dp plus 30 px at the bottom; it is counted in
    // the measured footerHeight before being replaced below.
    this.footerView.setPadding(0, PayUtils.dpToPx(10, this.context), 0, PayUtils.dpToPx(10, this.context) + 30);
    this.footerText = new TextView(this.context);
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-1, -2);
    // Rules 13 and 10 are CENTER_IN_PARENT and ALIGN_PARENT_TOP; the progress bar uses 15,
    // CENTER_VERTICAL.
    textParams.addRule(13);
    textParams.addRule(10);
    this.footerText.setLayoutParams(textParams);
    this.footerText.setGravity(17);
    this.footerText.setPadding(0, PayUtils.dpToPx(5, this.context), 0, PayUtils.dpToPx(10, this.context));
    this.footerText.setTextColor(-10066330);
    this.footerText.setTextSize(PayUtils.spToPx(13, this.context));
    this.footerText.setText(PayUtils.getLoginString(this.context, "list_load_more"));
    this.footerProgress = new ProgressBar(this.context);
    RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));
    footerParams.addRule(15);
    this.footerProgress.setBackgroundDrawable(ResourceLoader.getInstance(this.context).getDrawable("loading.png"));
    this.footerProgress.setLayoutParams(footerParams);
    // The margins are set after the params were first applied, so the same params are applied
    // again.
    footerParams.setMargins(PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(10, this.context), PayUtils.dpToPx(20, this.context), PayUtils.dpToPx(10, this.context));
    this.footerProgress.setLayoutParams(footerParams);
    this.footerProgress.setVisibility(View.INVISIBLE);
    this.footerView.addView(this.footerText);
    this.footerView.addView(this.footerProgress);
    // The footer is not attached yet, so measureView forces a measure to learn its height.
    this.measureView(this.footerView);
    this.footerHeight = this.footerView.getMeasuredHeight();
    // A negative top padding of the full height collapses the footer out of sight;
    // onScrollStateChanged sets the padding to 0 to show it.
    this.footerView.setPadding(0, -this.footerHeight, 0, 0);
    this.addFooterView(this.footerView);
    // Footer clicks go to a RefreshClickListener bound to this list; noMore disables the footer
    // and onRefreshFinish enables it again.
    this.footerView.setOnClickListener(new RefreshClickListener(this));
  }
  
  private void initHeader()
  {
    this.headerView = new RelativeLayout(this.context);
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
    this.headerView.setLayoutParams(layoutParams);
    this.headerText = new TextView(this.context);
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
    // Rules 12 and 14 pin the text to the bottom and the horizontal center; rule 10 pins the
    // progress bar to the top.
    textParams.addRule(12);
    textParams.addRule(14);
    this.headerText.setLayoutParams(textParams);
    this.headerText.setGravity(17);
    this.headerText.setPadding(0, PayUtils.dpToPx(5, this.context), 0, 0);
    this.headerText.setTextSize(PayUtils.spToPx(13, this.context));
    this.headerText.setTextColor(-10066330);
    this.headerText.setText(PayUtils.getLoginString(this.context, "list_pull_to_refresh"));
    this.headerProgress = new ProgressBar(this.context);
    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));
    headerParams.addRule(10);
    this.headerProgress.setBackgroundDrawable(ResourceLoader.getInstance(this.context).getDrawable("loading.png"));
    this.headerProgress.setLayoutParams(headerParams);
    headerParams.setMargins(PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(10, this.context), PayUtils.dpToPx(20, this.context), 0);
    this.headerProgress.setLayoutParams(headerParams);
    this.headerProgress.setVisibility(View.INVISIBLE);
    this.headerView.addView(this.headerProgress);
    this.headerView.addView(this.headerText);
    this.measureView(this.headerView);
    this.headerHeight = this.headerView.getMeasuredHeight();
    // The header is hidden the same way as the footer, so it starts collapsed above the first row.
    this.headerView.setPadding(0, -this.headerHeight, 0, 0);
    this.addHeaderView(this.headerView);
  }
  
  private void measureView(View child)
  {
    ViewGroup.LayoutParams p = child.getLayoutParams();
    if(p == null)
    {
      // A view without params is measured as MATCH_PARENT by WRAP_CONTENT.
      p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    // A fixed height is measured exactly; anything else is UNSPECIFIED so wrap_content reports
    // its natural height.
    int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
    int lpHeight = p.height;
    int childHeightSpec;
    
    if(lpHeight > 0)
    {
      childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
    }
    else
    {
      childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
    
    child.measure(childWidthSpec, childHeightSpec);
  }
  
  private void refreshHeaderViewState()
  {
    // Rewrites the header label for the current mode; only Refreshing also shows and animates the
    // spinner.
    if(this.displayMode == PullToRefreshListView.DisplayMode.Pull_Down)
    {
      this.headerText.setText(PayUtils.getLoginString(this.context, "list_pull_to_refresh"));
    }
    else if(this.displayMode == PullToRefreshListView.DisplayMode.Release_Refresh)
    {
      this.headerText.setText(PayUtils.getLoginString(this.context, "list_release_to_refresh"));
    }
    else if(this.displayMode == PullToRefreshListView.DisplayMode.Refreshing)
    {
      this.headerProgress.setVisibility(View.VISIBLE);
      PayUtils.startLoading(this.context, this.headerProgress);
      this.headerText.setText(PayUtils.getLoginString(this.context, "list_refreshing"));
    }
  }
  
  /**
   * Shows the no_more label, stops the spinner and disables the footer until onRefreshFinish
   * enables it.
   */
  public void noMore()
  {
    this.footerText.setText(PayUtils.getLoginString(this.context, "no_more"));
    this.footerView.setEnabled(false);
    this.footerProgress.clearAnimation();
    this.footerProgress.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Ends a load-more: it hides the spinner, restores the label, collapses the footer, and clears
   * atBottom and loadingMore so the next arrival at the bottom reveals the footer again.
   */
  public void onLoadmoreFinish()
  {
    this.footerProgress.clearAnimation();
    this.footerProgress.setVisibility(View.INVISIBLE);
    this.footerText.setText(PayUtils.getLoginString(this.context, "list_load_more"));
    this.footerView.setPadding(0, -this.footerHeight, 0, 0);
    this.atBottom = false;
    this.loadingMore = false;
  }
  
  /**
   * Ends a pull refresh: it collapses the header, returns to Pull_Down and re-enables the footer,
   * so a list that reached noMore can load more after a refresh.
   */
  public void onRefreshFinish()
  {
    this.footerView.setEnabled(true);
    this.footerText.setText(PayUtils.getLoginString(this.context, "list_load_more"));
    this.headerProgress.clearAnimation();
    this.headerProgress.setVisibility(View.GONE);
    this.headerView.setPadding(0, -this.headerHeight, 0, 0);
    this.displayMode = PullToRefreshListView.DisplayMode.Pull_Down;
    this.refreshHeaderViewState();
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    this.firstVisibleItem = firstVisibleItem;
    // The counts include the header and footer rows. Example: first 5, visible 6, total 11 gives
    // 11 >= 11, so atBottom is set; a total of 0 never counts as the bottom.
    if(firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0)
    {
      this.atBottom = true;
    }
    else
    {
      this.atBottom = false;
    }
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // The footer is revealed and the list jumps to its last row; loadingMore is not set here.
    if((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) && this.atBottom && !this.loadingMore)
    {
      // Zero padding undoes the negative top padding set in initFooter, so the footer shows at
      // full height.
      this.footerView.setPadding(0, 0, 0, 0);
      this.footerProgress.clearAnimation();
      this.footerProgress.setVisibility(View.INVISIBLE);
      this.setSelection(this.getCount());
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
	  case MotionEvent.ACTION_DOWN:
	  {
		this.touchStartY = (int) event.getY();
		break;
	  }
	  case MotionEvent.ACTION_UP:
	  {
		this.touchStartY = -1;
		// Released before the pull passed the header's height, the header collapses again with no
		// refresh.
		if(this.displayMode == PullToRefreshListView.DisplayMode.Pull_Down)
		{
		  this.headerView.setPadding(0, -this.headerHeight, 0, 0);
		}
		else if(this.displayMode == PullToRefreshListView.DisplayMode.Release_Refresh)
		{
		  // Released past the threshold, the header stays fully open, the mode becomes Refreshing
		  // and the listener is asked to reload; the mode stays Refreshing until onRefreshFinish.
		  this.headerView.setPadding(0, 0, 0, 0);
		  this.displayMode = PullToRefreshListView.DisplayMode.Refreshing;
		  this.refreshHeaderViewState();
		  this.headerProgress.setVisibility(View.VISIBLE);
		  PayUtils.startLoading(this.context, this.headerProgress);
		  if (this.refreshListener != null)
		  {
            this.refreshListener.onRefresh();
          }
		}
		break;
	  }
	  case MotionEvent.ACTION_MOVE:
	  {
		if (this.displayMode == PullToRefreshListView.DisplayMode.Refreshing)
		{
		  break;
		}
		else
		{
		  int moveDistance = (int) event.getY() - this.touchStartY;
		  // Half the finger's travel is added to the hiding padding, which damps the pull.
		  // Example: header 60, start 100, current 260 gives -60 + 80 = 20, above 0, so the mode
		  // becomes Release_Refresh; moving back to 200 gives -10 and returns it to Pull_Down.
		  int headPadding = -this.headerHeight + moveDistance / 2;
		  // The header only follows the finger while the top row is in view and the finger has
		  // moved down; otherwise the event goes to the normal ListView handling.
		  if (this.firstVisibleItem != 0 || headPadding <= -this.headerHeight)
		  {
		    break;
	      }
		  else
		  {
		    if ((headPadding > 0) && (this.displayMode == PullToRefreshListView.DisplayMode.Pull_Down))
		    {
		      this.displayMode = PullToRefreshListView.DisplayMode.Release_Refresh;
		      this.refreshHeaderViewState();
		    }
		    else if (headPadding < 0 && this.displayMode == PullToRefreshListView.DisplayMode.Release_Refresh)
			{
		      this.displayMode = PullToRefreshListView.DisplayMode.Pull_Down;
		      this.refreshHeaderViewState();
		    }
			  
		    this.headerView.setPadding(0, headPadding, 0, 0);
			  
	        // Consuming the move keeps the list from scrolling while the header is being pulled.
	        return true;
		  }
		}
	   }
	}
    return super.onTouchEvent(event);
  }
  
  @Override
  public void setAdapter(ListAdapter adapter)
  {
    super.setAdapter(adapter);
    // Position 0 is the header, so selecting 1 starts the list at the first adapter row.
    this.setSelection(1);
  }
  
  public void setOnRefreshListener(RefreshListener listener)
  {
    this.refreshListener = listener;
  }
  
  /**
   * Header states: Pull_Down until pulled past the header's height, Release_Refresh while past it,
   * and Refreshing after release until onRefreshFinish.
   */
  private static enum DisplayMode
  {
    Pull_Down,
    Release_Refresh,
    Refreshing;
  }
}
