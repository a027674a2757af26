/*
 * Shows a list of SortFlow packages as rows of gv_order_flow, styling every row with one
 * OrdeFlowTheme and sending each row's order button back to this adapter. A click reads the stored
 * phone number and the SIM's IMSI. A number that is empty or not 11 characters gets a dialog.
 * Otherwise the click opens Sort_DirDetailFlowActivity or FlowCoupondDetailActivity, passing the
 * package, the number and the jc flag. The inner SmsTask reads the sortFlow and num fields that
 * onClick last set and stores its reply in orderFrom, so a click must come before it runs.
 */
package com.erp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.erp.FlowCoupondDetailActivity;
import com.erp.Sort_DirDetailFlowActivity;
import com.erp.net.OrderDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.Network;
import com.erp.util.PhoneState;
import com.erp.util.UIController;
import com.erp.view.LscMsgDialog;
import com.erp.view.LscSubBoxDialog;
import com.erp.vo.OrdeFlowTheme;
import com.erp.vo.OrderFrom;
import com.erp.vo.SortFlow;
import com.rd.llbld.R;

import java.util.List;

/**
 * 流量包
 *
 */
public class SortFlowAdapter extends BaseAdapter implements OnClickListener {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Backing data; getCount, getItem and getView index straight into it, so positions must stay
     * within its size.
     */
    private List<SortFlow> sortFlows;
    /**
     * Drawable resources applied identically to every row, so all rows of one adapter share one
     * look.
     */
    private OrdeFlowTheme ordeFlowTheme;
    private ProgressDialog progressDialog;

    /**
     * Phone number reloaded from OwnSharePreference on each click; SmsTask sends it together with
     * the package code.
     */
    private String num;
    /**
     * Reply of the last SMS request, written in doInBackground and read for its pid in
     * onPostExecute.
     */
    OrderFrom orderFrom;

    /**
     * Package of the row tapped most recently; SmsTask reads its code, so it always reflects the
     * last button pressed.
     */
    SortFlow sortFlow;
    private OwnSharePreference osp;
    private String imsi;

    /**
     * When true, every click with a valid number goes to Sort_DirDetailFlowActivity without the
     * prefix or code checks; only the boolean constructor sets it.
     */
    private boolean istwo = false;
    /**
     * Sent as the jc extra on every launch; stays "0" unless the String constructor supplies
     * another value.
     */
    private String isjc = "0";

    public SortFlowAdapter(Context context, List<SortFlow> sortFlows, OrdeFlowTheme ordeFlowTheme) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.sortFlows = sortFlows;
        this.ordeFlowTheme = ordeFlowTheme;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在请求中...");
        osp = new OwnSharePreference(context);
    }

    /**
     * Differs from the first constructor only in isjc; istwo stays false, and no constructor sets
     * both flags.
     */
    public SortFlowAdapter(Context context, List<SortFlow> sortFlows, String isjc, OrdeFlowTheme ordeFlowTheme) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.sortFlows = sortFlows;
        this.ordeFlowTheme = ordeFlowTheme;
        this.isjc = isjc;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在请求中...");
        osp = new OwnSharePreference(context);
    }

    public SortFlowAdapter(Context context, List<SortFlow> sortFlows, boolean istwo, OrdeFlowTheme ordeFlowTheme) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.sortFlows = sortFlows;
        this.ordeFlowTheme = ordeFlowTheme;
        this.istwo = istwo;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在请求中...");
        osp = new OwnSharePreference(context);
    }

    @Override
    public int getCount() {
        return sortFlows.size();
    }

    @Override
    public Object getItem(int position) {
        return sortFlows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortFlow act = sortFlows.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gv_order_flow, null);
            holder = new ViewHolder();
            holder.sort_f = (TextView) convertView.findViewById(R.id.sort_f);
            holder.sort_f2 = (TextView) convertView.findViewById(R.id.sort_f2);
            holder.btn_dg = (Button) convertView.findViewById(R.id.btn_dg);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.icon_bg = (RelativeLayout) convertView.findViewById(R.id.icon_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(ordeFlowTheme.icon);
        holder.icon_bg.setBackgroundResource(ordeFlowTheme.icon_bg);
        holder.sort_f2.setBackgroundResource(ordeFlowTheme.sort_f2);
        holder.btn_dg.setBackgroundResource(ordeFlowTheme.btn);
        holder.sort_f.setText(act.detail);
        holder.sort_f2.setText(act.title);
        // The button carries its row's SortFlow, letting the one shared onClick know which package
        // was tapped without a position.
        holder.btn_dg.setTag(act);
        holder.btn_dg.setOnClickListener(this);
        return convertView;
    }

    /**
     * True only for exactly 11 digits beginning 13, 15, 17 or 18: 15 followed by nine digits
     * matches, while 14 followed by nine digits, or 12 digits, does not.
     */
    public boolean isPhone(String str) {//验证手机号码
        return str.matches("^(13|15|18|17)\\d{9}$");
    }

    /**
     * Reassigned on each rejected click; the dismiss listener closes whichever dialog this field
     * holds at that moment.
     */
    LscMsgDialog dialog;

    @Override
    public void onClick(View arg0) {

        // Capture the tapped package and fresh identity values in fields, where SmsTask later
        // finds sortFlow and num.
        sortFlow = (SortFlow) arg0.getTag();
        imsi = PhoneState.getIMSI(context);
        num = osp.getPhone();

        // A missing number or one not 11 characters long ends the order here with an explanatory
        // dialog, before any branch below.
        if (TextUtils.isEmpty(num) || num.length() != 11) {
            dialog = new LscMsgDialog(context, "确定",
                    R.style.dialog, "提示",
                    "亲爱的用户，请选择电信卡登陆流量便利店进行流量包的订购!");
            dialog.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        if (istwo) {
            Intent intent = new Intent(context, Sort_DirDetailFlowActivity.class);
            intent.putExtra("sortFlow", sortFlow);
            intent.putExtra("num", num);
            intent.putExtra("jc", isjc);
            context.startActivity(intent);
        } else {
            // Numbers beginning "fcs" bypass the IMSI comparison; a package without a code gets a
            // coming-soon toast instead of a detail screen.
            if(num.startsWith("fcs")){
                if (TextUtils.isEmpty(sortFlow.code)) {
                    UIController.alertByToast(context, "暂未开发，敬请期待！");
                } else {
                    Intent intent = new Intent(context, FlowCoupondDetailActivity.class);
                    intent.putExtra("sortFlow", sortFlow);
                    intent.putExtra("num", num);
                    intent.putExtra("jc", isjc);
                    context.startActivity(intent);
                }
            }else{
            // When the device IMSI equals the stored one the number is read again from
            // preferences, and the length check below is repeated on that value.
            if (imsi.equals(osp.getIMSI())) {
                num = osp.getPhone();
            }
            if (TextUtils.isEmpty(num) || num.length() != 11) {
                dialog = new LscMsgDialog(context, "确定",
                        R.style.dialog, "提示",
                        "亲爱的用户，请选择电信卡登陆流量便利店进行流量包的订购!");
                dialog.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // An empty package code means nothing can be ordered yet, so a toast replaces the
                // detail screen.
                if (TextUtils.isEmpty(sortFlow.code)) {
                    UIController.alertByToast(context, "暂未开发，敬请期待！");
                } else {
                    Intent intent = new Intent(context, FlowCoupondDetailActivity.class);
                    intent.putExtra("sortFlow", sortFlow);
                    intent.putExtra("num", num);
                    intent.putExtra("jc", isjc);
                    context.startActivity(intent);
                }
            }
           }
        }
    }

    /**
     * Caches a row's child views and is stored as that row's tag.
     */
    class ViewHolder {
        TextView sort_f;
        TextView sort_f2;
        Button btn_dg;
        ImageView icon;
        RelativeLayout icon_bg;
    }

    /**
     * 短信订阅
     *
     */
    class SmsTask extends AsyncTask<String, String, String> {
        private Context context;

        public SmsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }


        @Override
        protected String doInBackground(String... params) {
            // Returns a message for the user rather than a status code; onPostExecute decides
            // success by looking for 成功 in it.
            if (Network.checkNetworkAvailable(context)) {
                OrderDao orderDao = new OrderDao();
                orderFrom = orderDao.sendSms(num, sortFlow.code);
                return okOrFail(orderFrom);
            } else {
                return "当前没有网络！";
            }

        }

        /**
         * Maps a null reply to the generic failure text; otherwise the server's msg is passed
         * through and may itself be null.
         */
        private String okOrFail(OrderFrom from) {
            String statusMsg = "请求失败";
            if (from != null) {
                statusMsg = from.msg;
            }
            return statusMsg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null result, which arises when the reply's msg is null, only dismisses the
            // progress dialog.
            if (result != null) {
                // Only text from a non-null orderFrom can contain 成功, because the no-network and
                // null-reply messages lack it, so this test also guards the orderFrom.pid read
                // below.
                if (result.contains("成功")) {

                    LscSubBoxDialog lscSubBoxDialog = new LscSubBoxDialog(context, "确认",
                            R.style.dialog, "提示",
                            "亲爱的用户您好，短信验证码已经发送你手机上,输入验证码确定即立刻订购。");
                    // Not cancelable, so the user must finish in the code-entry dialog, which gets
                    // the number, package code and pid the order needs.
                    lscSubBoxDialog.setCancelable(false);
                    lscSubBoxDialog.setNum(num);
                    lscSubBoxDialog.setCodes(sortFlow.code);
                    lscSubBoxDialog.setPid(orderFrom.pid);
                    lscSubBoxDialog.show();

                } else {
                    UIController.alertByToast(context, result);
                }
            }
        }

    }

}
