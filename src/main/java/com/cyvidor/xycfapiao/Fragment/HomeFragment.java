/*
 * Shows a grid where each cell stands for one FaPiaoEnum constant and carries its image, name and
 * detail text. onCreateView inflates the layout, finds the title bar and grid, and gives the grid
 * an inner BaseAdapter built from FaPiaoEnum.values(). Clicking a cell first checks connectivity
 * through ADSDK. It then passes the host MainActivity and that constant to CodeAction, in one
 * branch only after an ADSDK ad. The adapter uses mContext for inflating, for Glide and for the
 * MainActivity cast, so the host activity must be a MainActivity.
 */
package com.cyvidor.xycfapiao.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycfapiao.AD.ADSDK;
import com.cyvidor.xycfapiao.AD.MyApp;
import com.cyvidor.xycfapiao.Activity.MainActivity;
import com.cyvidor.xycfapiao.OCR.CodeAction;
import com.cyvidor.xycfapiao.OCR.FaPiaoEnum;
import com.cyvidor.xycfapiao.R;
import com.cyvidor.xycfapiao.Util.RandomUtil;

/**
 * Home tab: one grid cell per FaPiaoEnum constant. The adapter inflates rows and loads images
 * through mContext and casts it to MainActivity on click; onAttach sets it to the host activity, so
 * a fragment that the system recreates through the no-argument constructor has it too.
 */
public class HomeFragment extends Fragment {

    public static final int REQUESTCODE_FROM_ACTIVITY = 1000;

    private static final String TAG = "HomeFragment";

    private Intent mIntent;
    TitleBarView mIdTitleBar;
    RelativeLayout mIdHomeMain;
    GridView mIdGridview;

    private Context mContext;

    public HomeFragment() {
    }

    /**
     * Sets mContext before attachment; onAttach replaces it with the host activity once the
     * fragment is attached.
     */
    public HomeFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_home, null);
        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdHomeMain = view.findViewById(R.id.id_home_main);
        mIdGridview = view.findViewById(R.id.id_gridview);
        // Needs to run after mIdGridview is looked up, because showGridView sets the adapter on
        // that field.
        showGridView();

        // Each callback is empty, so back, menu and title taps on the title bar do nothing here.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {
            }
        });
        return view;
    }

    private void showGridView() {
        // Each call to onCreateView builds a new adapter over a new copy of the enum constants, in
        // declaration order.
        mIdGridview.setAdapter(new MyGridviewAdapter(FaPiaoEnum.values()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class MyGridviewAdapter extends BaseAdapter {

        private FaPiaoEnum[] mEnums;

        public MyGridviewAdapter(FaPiaoEnum[] enums) {
            this.mEnums = enums;
        }

        @Override
        public int getCount() {
            return mEnums.length;
        }

        @Override
        public Object getItem(int position) {
            // getView reads mEnums directly by position, so getItem returns null and getItemId
            // returns 0 for every row.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so each call inflates and binds a new row.
            View view = View.inflate(mContext, R.layout.fteitem_home, null);
            ImageView idImg = view.findViewById(R.id.id_img);
            TextView idName = view.findViewById(R.id.id_name);
            TextView idDetail = view.findViewById(R.id.id_detail);

            // Declared final so the anonymous click listener below can capture the constant for
            // this position.
            final FaPiaoEnum anEnum = mEnums[position];

            Glide.with(mContext).load(anEnum.getImg()).into(idImg);
            idName.setText(anEnum.getName());
            idDetail.setText(anEnum.getDetail());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection, the click shows a warning toast and goes no further:
                    // no ad and no CodeAction call.
                    if (!ADSDK.getInstance().isNetworkConnected(MyApp.getContext())) {
                        ToastUtil.warning("请先打开网络");
                        return;
                    }
                    // When mIsGDT is set, the action runs at once and no ad is shown.
                    if (ADSDK.mIsGDT) {
                        MainActivity activity = (MainActivity) mContext;
                        CodeAction.getInstance().doAction(activity, anEnum);
                    } else {
                        // Otherwise an ad is shown only when RandomUtil returns exactly 2. For
                        // example, a result of 3 takes the else branch and runs the action at
                        // once.
                        int random = RandomUtil.getRandomNum(1, 4);
                        if (random == 2) {
                            ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                @Override
                                public void result(boolean isFinish) {
                                    MainActivity activity = (MainActivity) mContext;
                                    CodeAction.getInstance().doAction(activity, anEnum);
                                }
                            });
                        } else {
                            // The cast fails with a ClassCastException if the host is not a
                            // MainActivity.
                            MainActivity activity = (MainActivity) mContext;
                            CodeAction.getInstance().doAction(activity, anEnum);
                        }
                    }
                }
            });
            return view;
        }
    }
}
