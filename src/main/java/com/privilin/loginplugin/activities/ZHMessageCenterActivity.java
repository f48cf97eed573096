/*
 * onCreate wires both request protocols to one resultListener and builds a vertical layout: title
 * bar, hidden empty text and pull-to-refresh list. It then asks for page pageIndex of status
 * status. Every reply goes through onTaskResult, which tells the protocols apart by reference and
 * posts numbered messages to MessageCenterHandler rather than touching views. onGetMsgListSuccess
 * and resetMessageList keep messageList in step with pageIndex, and onItemClick dispatches on the
 * message type.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.PushBean;
import com.privilin.loginplugin.protocols.GetMessageListProtocol;
import com.privilin.loginplugin.protocols.UpdateMessageStatusProtocol;
import com.privilin.loginplugin.views.CustomAlertDialog;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.adapter.ItemClickListener;
import com.privilin.loginplugin.views.adapter.MessageAdapter;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.GetVoucherProtocol;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's messages (get_message_list), page by page: pictures and texts that open an app or a
 * page, vouchers to claim or exchange (get_voucher) and props. An answered message is marked read
 * (update_message_status). The results reach the screen through MessageCenterHandler.
 */
public class ZHMessageCenterActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {
    /**
     * A page shorter than this tells the list there is nothing more to load.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Every message loaded so far; the adapter gets a copy of it after each page.
     */
    List messageList = new ArrayList();
    MessageAdapter messageAdapter;
    PullToRefreshListView messageListView;
    View emptyView;
    LoadingDialog loadingDialog;
    CustomAlertDialog confirmDialog;
    GetMessageListProtocol messageListProtocol;
    UpdateMessageStatusProtocol markReadProtocol;
    private GetVoucherProtocol voucherProtocol;
    /**
     * The message whose voucher request is in flight; onTaskResult reads its type to choose the
     * reply codes.
     */
    private PushBean pendingVoucher;
    String voucherAmount;
    /**
     * Both are sent as strings with the list request. pageIndex 1 means the first page, and it
     * decides whether a reply replaces the list or extends it.
     */
    int status = 0;
    int pageIndex = 1;
    private MessageCenterHandler handler;
    private PageNavigator presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MessageCenterHandler(this);
        presenter = new FinishOnCloseDialog(this, this);
        loadingDialog = new LoadingDialog(this);
        confirmDialog = new CustomAlertDialog(this);
        messageListProtocol = new GetMessageListProtocol(this);
        messageListProtocol.addListener(resultListener);
        markReadProtocol = new UpdateMessageStatusProtocol(this);
        voucherProtocol = new GetVoucherProtocol(this);
        voucherProtocol.addListener(resultListener);

        LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(0xffefefef);
        contentView.addView(new PayAndRechargeViewComponent(this).createTitleBar(
                PayUtils.getLoginString(this, "zh_my_message"), 50, this));

        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText(PayUtils.getLoginString(this, "no_more"));
        // -1 is MATCH_PARENT: full width, 60 dp high.
        empty.setLayoutParams(new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(60, this)));
        empty.setVisibility(View.GONE);
        emptyView = empty;

        messageListView = new PullToRefreshListView(this);
        // Height 0 with weight 1 lets the list take all the space below the title bar and empty
        // text.
        messageListView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
        messageListView.setSelector(new ColorDrawable(0));
        messageListView.setDivider(null);
        messageAdapter = new MessageAdapter(this, new ArrayList());
        messageAdapter.setListener(this);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnRefreshListener(new MessageCenterListener(this));

        contentView.addView(emptyView);
        contentView.addView(messageListView);
        setContentView(contentView);
        // The first request sends status "0" and page "1".
        messageListProtocol.requestMessages("" + status, "" + pageIndex);
    }

    @Override
    public void onBackPressed() {
        presenter.handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        messageListProtocol.removeListener(resultListener);
        voucherProtocol.removeListener(resultListener);
    }

    /** The title bar's back button (1048577). */
    @Override
    public void onClick(View view) {
        if (view.getId() == 1048577) {
            finish();
        }
    }

    /**
     * Only rewinds the page; the list itself is cleared when the next reply arrives while
     * pageIndex is 1.
     */
    final void resetMessageList() {
        pageIndex = 1;
    }

    /** A first page replaces the list, a later one is added to it. */
    final void onGetMsgListSuccess(List list) {
        // With PAGE_SIZE 10, a first page of 10 replaces the list and leaves loading on. A later
        // page of 4 is appended, giving 14 items, and calls noMore.
        if (pageIndex <= 1) {
            messageList.clear();
        }
        messageList.addAll(list);
        // A fresh copy is handed over, so later changes to messageList do not reach the adapter
        // until the next setItems.
        messageAdapter.setItems(new ArrayList(messageList));
        if (list.size() < PAGE_SIZE) {
            messageListView.noMore();
        }
    }

    /** The action button of a message. */
    @Override
    public void onItemClick(PushBean message) {
        // Types 0 and 1 ask for confirmation, 2 and 3 claim a voucher, and 4 opens the props
        // screen; other types do nothing.
        switch (message.getType()) {
            case 0:
            case 1: {
                ImageAndTextMessage content = message.getImageAndTextMessage();
                // The same dialog serves every message; both button listeners are replaced on each
                // click, so they hold the latest message.
                confirmDialog.show();
                confirmDialog.setTitle(content.getTitle());
                confirmDialog.setMessage(content.getContent());
                confirmDialog.setDetail("");
                confirmDialog.setLeftButtonText(PayUtils.getLoginString(this, "zh_login_cancle"));
                confirmDialog.setRightButtonText(PayUtils.getLoginString(this, "ensure"));
                confirmDialog.getLeftButton().setOnClickListener(new MessageDismissListener(this, content, message));
                confirmDialog.getRightButton().setOnClickListener(new MessageItemClickListener(this, content, message));
                break;
            }
            case 2:
            case 3: {
                // Saved so that onTaskResult can tell type 3 from type 2 when the reply comes.
                pendingVoucher = message;
                voucherAmount = message.getVoucher().getAmount();
                loadingDialog.show();
                // The request carries the SDK's appInfo and the clicked message's voucher bean.
                HashMap params = new HashMap();
                params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
                params.put("voucher", message.getVoucher());
                voucherProtocol.execute(params);
                break;
            }
            case 4: {
                Intent intent = new Intent(this, ZHMyPropsActivity.class);
                intent.putExtra("viplevel", ZHUserInfo.getInstance().getViplevel());
                intent.putExtra("from", "ZHMessageCenterActivity");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The list answers with 3 (and 1 for an empty first page, 2 otherwise) or 4; a claimed voucher
     * with 7 (an exchange voucher, which turns into coins, with 5), a refused one with 8 (6).
     */
    private final TaskListener resultListener = new TaskListener() {
        public void onStart() {
        }

        public void onStop() {
        }

        public void onResult(AsyncTask task, TaskResult result) {
            onTaskResult(task, result);
        }
    };

    final void onTaskResult(AsyncTask task, TaskResult result) {
        // Protocols are matched by reference; a reply from any other task, such as
        // markReadProtocol, falls through both branches.
        if (task == messageListProtocol) {
            if (result.success) {
                List list = (List) result.data;
                // Message 1 or 2 is posted before 3, so the handler learns about emptiness before
                // it gets the list. An empty reply with pageIndex 1 gives 1; an empty later page
                // or any non-empty page gives 2.
                handler.sendEmptyMessage(list.isEmpty() && pageIndex <= 1 ? 1 : 2);
                handler.sendMessage(Message.obtain(handler, 3, list));
            } else {
                handler.sendEmptyMessage(4);
            }
        } else if (task == voucherProtocol) {
            // exchange is true only for a pending message of type 3; a null or type 2 message uses
            // the claim codes 7 and 8.
            boolean exchange = pendingVoucher != null && pendingVoucher.getType() == 3;
            if (result.success) {
                handler.sendEmptyMessage(exchange ? 5 : 7);
            } else {
                // The failed result rides in the message's obj for the handler to read.
                handler.sendMessage(Message.obtain(handler, exchange ? 6 : 8, result));
            }
        }
    }
}
