/*
 * Shows a team summary and the member list for one grade. The counts come from intent extras and
 * are shown as they are. The list comes from getTeamDetail, called with the stored token; the
 * grade extra picks which of the response's three lists goes to the inner adapter. The adapter
 * starts over an empty list and is handed the chosen list on success. Each row shows a user's id,
 * name and phone, plus a call button that passes the phone to CommonUtils.callPhone. A failed
 * request only shows a toast.
 */
package com.talvovo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvovo.app.BaseActivity;
import com.talvovo.app.R;
import com.talvovo.app.bean.Data;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.bean.User;
import com.talvovo.app.httputils.exceptionbean.ApiException;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.CommonUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class TeamDetailActivity extends BaseActivity {

    private Activity mContext = this;
    /**
     * Set in onCreate before the request starts, so the response callback always sees the value
     * from the intent.
     */
    private int grade;

    private TextView tvSumTuiGuang;
    private TextView tvZhiTui;
    private TextView tvJianTui;
    private TextView tvShiMing;
    private ListView lvTeam;
    private TeamAdapter mTeamAdapter;
    /**
     * Empty list the adapter is built over, so no rows show until the request succeeds.
     * setDataList then points the adapter at the response's list rather than filling this one.
     */
    private List<User> teamList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);
        Intent intent = getIntent();
        // Each missing extra defaults to 0, so a bare intent shows zeros and the grade-0 list.
        grade = intent.getIntExtra("grade", 0);
        int shiming = intent.getIntExtra("shiming", 0);
        int zhitui = intent.getIntExtra("zhitui", 0);
        int jiantui = intent.getIntExtra("jiantui", 0);

        tvSumTuiGuang = (TextView) findViewById(R.id.tv_sum_tuiguang);
        tvZhiTui = findViewById(R.id.tv_zhitui);
        tvJianTui = findViewById(R.id.tv_jiantui);
        tvShiMing = findViewById(R.id.tv_shiming);
        lvTeam = findViewById(R.id.lv_team_list);
        ImageView img_back = findViewById(R.id.img_content_back);
        TextView tvTitle = findViewById(R.id.main_title);
        tvTitle.setText(getString(R.string.wode_tuandui_xiangqing));


        // The +"" turns each int into text, because TextView.setText(int) would read the number as
        // a string resource id. The total adds only zhitui and jiantui (4 and 6 show 10), while
        // shiming is shown on its own.
        tvZhiTui.setText(zhitui+"");
        tvJianTui.setText(jiantui+"");
        tvShiMing.setText(shiming+"");
        tvSumTuiGuang.setText((zhitui+jiantui)+"");

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCurrentActivity();
            }
        });

        // The adapter is attached before the request starts, so setDataList in the callback always
        // has a target.
        mTeamAdapter = new TeamAdapter(mContext, teamList);
        lvTeam.setAdapter(mTeamAdapter);

        DataLoader.getInstance()
                .getTeamDetail(Constants.getInstance().getToken())
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data data) {
                        // A null response leaves the list as it was.
                        if (data != null) {
                            // 0 picks getPtList, 1 picks getGoldList, and any other value,
                            // negative ones included, picks getDimList.
                            if (grade == 0) {
                                mTeamAdapter.setDataList(data.getPtList());
                            } else if (grade == 1) {
                                mTeamAdapter.setDataList(data.getGoldList());
                            } else {
                                mTeamAdapter.setDataList(data.getDimList());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A Fault with a non-empty message shows that message and stops. A Fault
                        // with an empty message falls through to the checks below: if it is also
                        // an ApiException it gets that display message, otherwise the
                        // shu_jv_qing_qiu_shi_bai string.
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            if (!TextUtils.isEmpty(fault.getMsg())) {
                                ToastUtils.showShort(mContext, fault.getMsg());
                                return;
                            }
                        }
                        if (throwable instanceof ApiException) {
                            ToastUtils.showShort(mContext, ((ApiException) throwable).getDisplayMessage());
                        } else {
                            ToastUtils.showShort(mContext, getString(R.string.shu_jv_qing_qiu_shi_bai));
                        }
                    }
                });
    }

    /**
     * Holds a reference to whatever list it was last given, not a copy, so getCount and getView
     * always read the latest list passed in.
     */
    private class TeamAdapter extends BaseAdapter {

        private List<User> mDataList;
        private Context context;

        public TeamAdapter(Context context, List<User> dataList) {
            this.context = context;
            this.mDataList = dataList;
        }

        public void setDataList(List<User> dataList) {
            this.mDataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not follow a user when the list is swapped.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View itemView;
            // Views are inflated and looked up once per new row and kept in a tag holder. A
            // recycled convertView reuses its holder, so findViewById is not repeated while
            // scrolling.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                itemView = LayoutInflater.from(context).inflate(R.layout.item_team_detail, null);
                viewHolder.llContainer = itemView.findViewById(R.id.ll_cointainer);
                viewHolder.tvId = itemView.findViewById(R.id.tv_team_id);
                viewHolder.tvName = itemView.findViewById(R.id.tv_team_name);
                viewHolder.tvPhone = itemView.findViewById(R.id.tv_team_phone);
                viewHolder.tvCall = itemView.findViewById(R.id.tv_call);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }

            // Backgrounds alternate by position: even positions, starting at row 0, get
            // solid_f5f5f5_stroke_e9e9e9_rlb and odd ones get solid_white_stroke_e9e9e9_rlb. Both
            // branches set a background, so a recycled row never keeps its previous one.
            if (position % 2 != 0) {
                viewHolder.llContainer.setBackgroundResource(R.drawable.solid_white_stroke_e9e9e9_rlb);
            } else {
                viewHolder.llContainer.setBackgroundResource(R.drawable.solid_f5f5f5_stroke_e9e9e9_rlb);
            }

            User user = mDataList.get(position);
            // +"" again keeps setText from treating the id as a resource id.
            viewHolder.tvId.setText(user.getId() + "");
            viewHolder.tvName.setText(user.getName());
            viewHolder.tvPhone.setText(user.getPhone());
            // The listener is replaced on every bind, so a recycled row dials for its current
            // position. It reads mDataList at click time, so it uses whatever list the adapter
            // holds at that moment.
            viewHolder.tvCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.callPhone(mContext, mDataList.get(position).getPhone());
                }
            });

            return itemView;
        }

        private class ViewHolder {
            LinearLayout llContainer;
            TextView tvId;
            TextView tvName;
            TextView tvPhone;
            TextView tvCall;
        }
    }
}
