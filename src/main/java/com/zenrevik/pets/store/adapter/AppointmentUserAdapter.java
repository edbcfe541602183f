/*
 * Lists FocusFans entries for an appointment with avatar, nickname and a follow-state badge, and
 * lets the logged-in user follow or unfollow each one from a popup. getView binds each row, and
 * only the rl_fans area is clickable; it opens the popup built by initPupop. The popup action
 * calls follow or delFollow, which post the user's id and key with the target's id. On success
 * they update that FocusFans's follow_status in place and call notifyDataSetChanged so the badge
 * is redrawn. The context must be an Activity, because the popup and the re-login call cast it.
 */
package com.zenrevik.pets.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.FocusFans;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.BasePop;
import com.zenrevik.pets.common.NetDialog;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.engin.RemoteLogin;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentUserAdapter extends BaseAdapter {

    /**
     * The caller's list, used directly; follow results change its items in place.
     */
    private List<FocusFans> myFansList;
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Shared progress dialog; follow shows it, and every response handler dismisses it.
     */
    private NetDialog netDialog;

    public AppointmentUserAdapter(Context context, List<FocusFans> data) {
        this.myFansList = data;
        this.mContext = context;
        netDialog = new NetDialog(context);
        mImageLoader = ImageLoaderUtils.getImageLoader();
        // Avatars use the user_def drawable as their fallback.
        mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def, true);
    }

    @Override
    public int getCount() {
        return myFansList.size();
    }

    @Override
    public Object getItem(int position) {
        return myFansList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.appoint_user_item, null);
            holder = new ViewHolder();
            holder.iv_fans_head = (CircledImageView) convertView.findViewById(R.id.iv_fans_head);
            // Applied only on inflation, since recycled rows keep the oval setting.
            holder.iv_fans_head.setOval(true);
            holder.ll_fans_no = (LinearLayout) convertView.findViewById(R.id.ll_fans_no);
            holder.tv_fans_name = (TextView) convertView.findViewById(R.id.tv_fans_name);
            holder.rl_fans = (RelativeLayout) convertView.findViewById(R.id.rl_fans);
            holder.btn_fans_has = (Button) convertView.findViewById(R.id.btn_fans_has);
            holder.btn_fans_mutual = (Button) convertView.findViewById(R.id.btn_fans_mutual);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FocusFans data = myFansList.get(position);

        mImageLoader.displayImage(data.getAvatar(), holder.iv_fans_head, mOptions);
        if (!TextUtils.isEmpty(data.getNickname())) {
            holder.tv_fans_name.setText(data.getNickname());
        } else {
            holder.tv_fans_name.setText("");
        }
        final String isFocus = data.getFollow_status();
        // "1" shows ll_fans_no, "2" btn_fans_has and "3" btn_fans_mutual; any other value,
        // including null, keeps whatever visibility the recycled row had.
        if ("1".equals(isFocus)) {
            holder.ll_fans_no.setVisibility(View.VISIBLE);
            holder.btn_fans_has.setVisibility(View.GONE);
            holder.btn_fans_mutual.setVisibility(View.GONE);
        } else if ("2".equals(isFocus)) {
            holder.ll_fans_no.setVisibility(View.GONE);
            holder.btn_fans_has.setVisibility(View.VISIBLE);
            holder.btn_fans_mutual.setVisibility(View.GONE);
        } else if ("3".equals(isFocus)) {
            holder.ll_fans_no.setVisibility(View.GONE);
            holder.btn_fans_has.setVisibility(View.GONE);
            holder.btn_fans_mutual.setVisibility(View.VISIBLE);
        }

        // This is the only click handler in a row; the row itself opens no detail screen.
        holder.rl_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPupop(v, data);
            }

        });

        return convertView;
    }

    /**
     * Builds and shows the popup anchored at the tapped view. The status captured here decides
     * both the label and the action: "1" offers follow, and anything else offers unfollow.
     */
    protected void initPupop(View view, final FocusFans data) {
        View viewPop = View.inflate(mContext, R.layout.pop_my_fans, null);
        final BasePop pop = new BasePop(((Activity) mContext));
        pop.setContentView(viewPop);
        TextView tv_foucs = (TextView) viewPop.findViewById(R.id.tv_foucs);
        TextView tv_cancel = (TextView) viewPop.findViewById(R.id.tv_cancel);
        pop.show(view, viewPop);
        final String isFocus = data.getFollow_status();
        if ("1".equals(isFocus)) {
            tv_foucs.setText("关注");
        } else {
            tv_foucs.setText("取消关注");
        }
        tv_foucs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // The target is identified by getId; when it is empty the popup closes and no
                // request is sent.
                if (!TextUtils.isEmpty(data.getId())) {
                    if ("1".equals(isFocus)) {
                        follow(data.getId(), data);
                    } else {
                        delFollow(data.getId(), data);
                    }
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * Posts a follow request for fuid and applies the status from the reply to data.
     */
    private void follow(String fuid, final FocusFans data) {
        RequestParams params = new RequestParams();
        // The credentials come from the stored login: its id as uid and its key.
        UserInfo info = LoginUserProvider.getUser(mContext);
        params.put("uid", info.getId());
        params.put("key", info.getKey());
        params.put("fuid", fuid);// 被关注的uid
        String url = "http://203.0.113.10:8111/app/follow/followuser";
        netDialog.show();
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                netDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // Success is code "0". The reply's data string is stored as the status, so
                    // data "3", for example, makes the next bind show btn_fans_mutual.
                    if (object.getString("code").equals("0")) {
                        data.setFollow_status(object.getString("data"));
                        ToastUtils.show(mContext, object.getString("msg"));
                        notifyDataSetChanged();
                    } else if (object.getString("code").equals("99")) {
                        // Code "99" starts the re-login flow on the host activity; the row keeps
                        // its status.
                        new RemoteLogin().remoteLoginToDo(((Activity) mContext), false);
                    } else {
                        ToastUtils.show(mContext, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                netDialog.dismiss();
                ToastUtils.showNoNet(mContext);
            }
        });
    }

    /**
     * Unfollow counterpart of follow with the same parameters. It does not call netDialog.show,
     * though its handlers still dismiss the dialog.
     */
    private void delFollow(String fuid, final FocusFans data) {
        RequestParams params = new RequestParams();
        UserInfo info = LoginUserProvider.getUser(mContext);
        params.put("uid", info.getId());
        params.put("key", info.getKey());
        params.put("fuid", fuid);// 被取消关注的uid
        String url = "http://203.0.113.10:8111/app/follow/deluserfollow";
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                netDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (object.getString("code").equals("0")) {
                        // The status is reset locally to "1" rather than taken from the reply, so
                        // the popup will offer to follow again.
                        data.setFollow_status("1");
                        ToastUtils.show(mContext, object.getString("msg"));
                        notifyDataSetChanged();
                    } else if (object.getString("code").equals("99")) {
                        new RemoteLogin().remoteLoginToDo(((Activity) mContext), false);
                    } else {
                        ToastUtils.show(mContext, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                netDialog.dismiss();
                ToastUtils.showNoNet(mContext);
            }
        });
    }

    /**
     * Holds one row's views and is stored in the convertView tag for reuse.
     */
    class ViewHolder {
        LinearLayout ll_fans_no;
        TextView tv_fans_name;
        CircledImageView iv_fans_head;
        RelativeLayout rl_fans;
        Button btn_fans_has, btn_fans_mutual;
    }

}
