/*
 * Provides the page for editing one stored work-experience record, chosen by the mid given to the
 * constructor. onCreateView inflates the layout, finds the views and sets this fragment as click
 * listener. It then calls initData, which fills the same two nine-entry option lists as the add
 * page, loads the record with dao.find(mid) and writes its values into the fields. The save button
 * trims and checks all six fields and, when none is empty, passes an EditJobBean with the same mid
 * to dao.update, then starts EditInfoChildActivity and finishes the current activity. Post and
 * position are picked in grid dialogs whose adapters share the sign, aSign and bSign fields.
 */
package com.melvaren.onescholar.editinfo.child.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.EditInfoChildActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.editinfo.bean.EditJobBean;
import com.melvaren.onescholar.editinfo.db.EditJobDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑子信息里面的修改工作经历的子页面
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class EditChildChangeJobFragment extends Fragment implements
        View.OnClickListener {
    //定义上下文
    private Context context;
    // Created in onCreateView before initData, which needs it for find; the save branch of onClick
    // updates through it.
    private EditJobDao dao;
    // Sent as the EDITCHILDPOSITION int extra to EditInfoChildActivity after a save, as the add
    // page does.
    private static final int JOB = 402;
    private static final String EDITCHILDPOSITION = "EDITCHILDPOSITION";
    // 定义主键
    private int mid;
    //定义布局,对象
    private View view;
    // back leaves without writing; nike saves the edited values.
    private ImageView iv_editchild_changejob_back, iv_editchild_changejob_nike;
    private EditText et_editchild_changejob_start, et_editchild_changejob_end,
            et_editchild_changejob_school, et_editchild_changejob_major;
    // Rows that open the two pickers; the TextViews start with the stored post and position,
    // change with each pick and are read by the save check.
    private LinearLayout ll_editchild_changejob_post,
            ll_editchild_changejob_position;
    private TextView tv_editchild_changejob_post, tv_editchild_changejob_position;
    // Points at the grid of the most recently opened picker dialog.
    private GridView gv_editchildchangejob;

    // 定义Adapter的对象及常用的变量
    private MyListAdapter mAdapter;
    private MyListAdapter mBdapter;

    // aSign and bSign are indexes into postList and positionList; initData sets them to the loaded
    // record's entries. sign selects which of the two the adapter reads: 0 for post, 1 for
    // position.
    int aSign = 0;
    int bSign = 0;
    int sign = 0;

    // 定义固定读取的数据
    private List<String> postList;
    private List<String> positionList;

    // mid is assigned only here; it selects the record initData loads and is passed again to
    // dao.update on save.
    public EditChildChangeJobFragment(int mid) {
        this.mid = mid;
    }

    /**
     * 步骤一：创建fragment的时候保存父Activity的上下文
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter's getView also inflates rows with this context.
        context = getActivity();
    }

    /**
     * 步骤二：创建fragment的时候使用该方法来与某个布局关联
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with the context from onCreate, so onCreate must run first; initLayout,
        // initEventThing and initData then follow in that order, because initData writes into the
        // views that initLayout found.
        view = View.inflate(context, R.layout.childview_editchild_changejob,
                null);
        dao = new EditJobDao(context);
        // 步骤三：初始化布局
        initLayout();
        // 步骤四：初始化监听事件
        initEventThing();
        // 步骤五：初始化数据
        initData();
        return view;
    }

    /**
     * 步骤五：初始化数据，并填入已保存的工作经历
     */
    private void initData() {
        // Each list has nine entries, indexes 0 to 8; the adapters built below copy them, while
        // the click handlers and the indexOf calls at the end read these lists directly.
        postList = new ArrayList<String>();
        positionList = new ArrayList<String>();
        postList.add("校长");
        postList.add("副校长");
        postList.add("书记");
        postList.add("副书记");
        postList.add("教导主任");
        postList.add("班主任");
        postList.add("院长");
        postList.add("副院长");
        postList.add("辅导员");
        
        positionList.add("教授");
        positionList.add("副教授");
        positionList.add("讲师");
        positionList.add("助教");
        positionList.add("教师");
        positionList.add("博士后");
        positionList.add("博士研究生");
        positionList.add("硕士研究生");
        positionList.add("本科");
        
        mAdapter = new MyListAdapter(postList);
        mBdapter = new MyListAdapter(positionList);
        // Loaded only after initLayout has run, since the values go straight into the EditTexts
        // and TextViews.
        EditJobBean ejb = dao.find(mid);
        et_editchild_changejob_start.setText(ejb.getStartTime());
        et_editchild_changejob_end.setText(ejb.getEndTime());
        et_editchild_changejob_school.setText(ejb.getName());
        et_editchild_changejob_major.setText(ejb.getMajor());
        // Post and position are shown as stored, and the pickers start on them (on the first
        // entry when the stored one is not in the list).
        tv_editchild_changejob_post.setText(ejb.getPost());
        tv_editchild_changejob_position.setText(ejb.getPosition());
        // indexOf gives -1 for text not in the list and max turns that into 0; e.g. a stored post
        // 院长 gives aSign 6, while an unlisted post gives 0 and the TextView keeps showing the
        // stored text.
        aSign = Math.max(0, postList.indexOf(ejb.getPost()));
        bSign = Math.max(0, positionList.indexOf(ejb.getPosition()));

    }

    /**
     * 步骤四：初始化监听，比如逻辑处理的监听
     */
    private void initEventThing() {
        iv_editchild_changejob_back.setOnClickListener(this);
        iv_editchild_changejob_nike.setOnClickListener(this);
        ll_editchild_changejob_post.setOnClickListener(this);
        ll_editchild_changejob_position.setOnClickListener(this);
    }

    /**
     * 步骤三：初始化布局
     */
    private void initLayout() {
        iv_editchild_changejob_back = (ImageView) view
                .findViewById(R.id.iv_editchild_changejob_back);
        iv_editchild_changejob_nike = (ImageView) view
                .findViewById(R.id.iv_editchild_changejob_nike);

        et_editchild_changejob_start = (EditText) view
                .findViewById(R.id.et_editchild_changejob_start);
        et_editchild_changejob_end = (EditText) view
                .findViewById(R.id.et_editchild_changejob_end);
        et_editchild_changejob_school = (EditText) view
                .findViewById(R.id.et_editchild_changejob_school);
        et_editchild_changejob_major = (EditText) view
                .findViewById(R.id.et_editchild_changejob_major);

        tv_editchild_changejob_post = (TextView) view
                .findViewById(R.id.tv_editchild_changejob_post);
        tv_editchild_changejob_position = (TextView) view
                .findViewById(R.id.tv_editchild_changejob_position);

        ll_editchild_changejob_post = (LinearLayout) view
                .findViewById(R.id.ll_editchild_changejob_post);
        ll_editchild_changejob_position = (LinearLayout) view
                .findViewById(R.id.ll_editchild_changejob_position);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_editchild_changejob_back:
            getActivity().finish();
            break;
        case R.id.iv_editchild_changejob_nike:
            // Disabled before validation so repeated taps do nothing; only the empty-field branch
            // re-enables it, because the success branch leaves the page.
            iv_editchild_changejob_nike.setEnabled(false);
            String start = et_editchild_changejob_start.getText().toString()
                    .trim();
            String end = et_editchild_changejob_end.getText().toString().trim();
            String school = et_editchild_changejob_school.getText().toString()
                    .trim();
            String major = et_editchild_changejob_major.getText().toString()
                    .trim();
            String post = tv_editchild_changejob_post.getText().toString()
                    .trim();
            String position = tv_editchild_changejob_position.getText()
                    .toString().trim();
            // Trimmed values are checked, so a field holding only spaces counts as empty; the
            // toast duration 0 equals Toast.LENGTH_SHORT.
            if ("".equals(start) || "".equals(end) || "".equals(school)
                    || "".equals(major) || "".equals(post)
                    || "".equals(position)) {
                iv_editchild_changejob_nike.setEnabled(true);
                Toast.makeText(context, "请填写全部信息后重试", 0).show();
            } else {
                // Unlike the add page, this reuses the mid from the constructor instead of a new
                // time-based one, so the bean names the record that was loaded; -1 fills its first
                // value as on the add page.
                dao.update(new EditJobBean(-1, start, end, school, major, post, position, mid));
                
                // Starts EditInfoChildActivity again with the JOB extra and finishes this
                // activity, so going back does not return to the form.
                Intent intent = new Intent(context, EditInfoChildActivity.class);
                intent.putExtra(EDITCHILDPOSITION, JOB);
                context.startActivity(intent);
                getActivity().finish();
            }
            break;

        case R.id.ll_editchild_changejob_post:
            // Set before the grid is drawn, because getView reads sign to highlight aSign rather
            // than bSign.
            sign = 0;
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .create();
            alertDialog.show();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            // 注意此处要放在show之后 否则会报异常
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 10; // 新位置X坐标
            lp.y = 350; // 新位置Y坐标
            window.setAttributes(lp);
            window.setContentView(R.layout.item_checkidentity_subject);
            gv_editchildchangejob = (GridView) window
                    .findViewById(R.id.gv_checkidentity);

            gv_editchildchangejob.setVerticalSpacing(10);
            gv_editchildchangejob.setHorizontalSpacing(10);
            // Opens with cell aSign highlighted, which initData set to the stored post's index, or
            // 0.
            gv_editchildchangejob.setAdapter(mAdapter);
            gv_editchildchangejob
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // The adapter is redrawn only when the selection moves; the text is
                            // set and the dialog dismissed on every pick.
                            if (aSign != position) {
                                aSign = position;
                                mAdapter.notifyDataSetChanged();
                            }
                            tv_editchild_changejob_post.setText(postList
                                    .get(position));
                            alertDialog.dismiss();

                        }
                    });
            // Runs as soon as the dialog opens and shows postList.get(aSign), the stored post until
            // another is picked.
            tv_editchild_changejob_post.setText(postList.get(aSign));
            break;
        case R.id.ll_editchild_changejob_position:
            // sign 1 makes getView compare rows with bSign while this picker is open.
            sign = 1;
            final AlertDialog alertDialog2 = new AlertDialog.Builder(context)
                    .create();
            alertDialog2.show();
            alertDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            Window window2 = alertDialog2.getWindow();
            WindowManager.LayoutParams lp2 = window2.getAttributes();
            lp2.x = 10; // 新位置X坐标
            lp2.y = 350; // 新位置Y坐标
            window2.setAttributes(lp2);
            window2.setContentView(R.layout.item_checkidentity_subject);
            gv_editchildchangejob = (GridView) window2
                    .findViewById(R.id.gv_checkidentity);
            gv_editchildchangejob.setVerticalSpacing(10);
            gv_editchildchangejob.setHorizontalSpacing(10);
            // Opens with cell bSign highlighted, the stored position's index or 0.
            gv_editchildchangejob.setAdapter(mBdapter);
            gv_editchildchangejob
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            if (bSign != position) {
                                bSign = position;
                                mBdapter.notifyDataSetChanged();
                            }
                            tv_editchild_changejob_position.setText(positionList
                                    .get(position));
                            alertDialog2.dismiss();

                        }
                    });

            // As with post, opening the picker shows positionList.get(bSign) right away.
            tv_editchild_changejob_position.setText(positionList.get(bSign));
            break;
        default:
            break;
        }
    }

    /**
     * 选项网格的适配器，选中项高亮显示
     */
    class MyListAdapter extends BaseAdapter {
        /**
         * Copy of the constructor's list, never changed later.
         */
        List<String> localList = new ArrayList<String>();

        public MyListAdapter(List<String> list) {
            localList.addAll(list);
        }

        @Override
        public int getCount() {
            return localList.size();
        }

        @Override
        public Object getItem(int position) {
            return localList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView carries its holder in its tag, so the child views are looked
            // up only for newly inflated rows.
            mViewHolder mHolder = new mViewHolder();
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_checkidentity_subject_mode, null);
                mHolder.tv = (TextView) convertView
                        .findViewById(R.id.tv_job_content);
                mHolder.iv = (ImageView) convertView
                        .findViewById(R.id.iv_job_content);
                convertView.setTag(mHolder);
            } else {
                mHolder = (mViewHolder) convertView.getTag();

            }
            mHolder.tv.setText(localList.get(position));

            // Only the open picker's index is compared; e.g. with sign 1 and bSign 2, only the
            // third cell gets #00aeeb text and a visible icon, and the rest are black with the
            // icon hidden. Any other sign value skips the styling.
            switch (sign) {
            case 0:
                if (position == aSign) {
                    mHolder.tv.setTextColor(Color.parseColor("#00aeeb"));
                    mHolder.iv.setVisibility(View.VISIBLE);
                } else {
                    mHolder.iv.setVisibility(View.INVISIBLE);
                    mHolder.tv.setTextColor(Color.parseColor("#000000"));
                }
                break;
            case 1:
                if (position == bSign) {
                    mHolder.tv.setTextColor(Color.parseColor("#00aeeb"));
                    mHolder.iv.setVisibility(View.VISIBLE);
                } else {
                    mHolder.iv.setVisibility(View.INVISIBLE);
                    mHolder.tv.setTextColor(Color.parseColor("#000000"));
                }
                break;
            default:
                break;
            }

            return convertView;
        }
    }

    // Icon and text of one grid cell, kept as the cell view's tag.
    static class mViewHolder {
        ImageView iv;
        TextView tv;
    }

    // 和页面周期绑定的统计代码
    @Override
    public void onResume() {
        super.onResume();
        // 进入页面时，开始统计周期
        StatService.onResume(this);// 统计时长
    }

    // 和页面周期绑定的统计代码
    @Override
    public void onPause() {
        super.onPause();
        // 离开页面时，停止当前统计周期
        StatService.onPause(this);
    }
}
