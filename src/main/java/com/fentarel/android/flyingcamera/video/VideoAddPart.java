/*
 * Lets the user add more clips to a merge already under way, then returns their paths and the new
 * total length to the calling activity. The caller passes how many clips are already chosen and
 * their total time. That many placeholder TextViews go at the front of selectViews so the new
 * badges continue the numbering. A background task loads clips from the edit-resource database.
 * Each grid tap toggles a clip and keeps selectViews, the item flags and the running total in
 * step, with the total capped at five minutes. The finish button drops the placeholders and sends
 * back the picked paths in pick order.
 */
package com.fentarel.android.flyingcamera.video;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.adapter.VideoResourceAdapter;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.database.EditResourceDao;
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;
import com.fentarel.android.flyingcamera.entity.VideoResourceInfo;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAddPart extends BaseActivity {
    private GridView gv_resources;
    private ImageView iv_back;
    private Button bt_finish;
    private VideoResourceAdapter mAdapter;
    private List<VideoResourceInfo> resources;
    /**
     * Badge views in pick order, led by startWith placeholders. Each real badge's tag holds the
     * adapter position of its clip.
     */
    private List<TextView> selectViews = new ArrayList<>();
    /**
     * Number of clips chosen before this screen opened, read from the index extra.
     */
    private int startWith;
    /**
     * Running total of clip times in milliseconds. It starts from the caller's total and changes
     * on every pick and unpick.
     */
    private int mTotleTime =0;
    @Override
    protected void setContainer() {
        setContentView(R.layout.video_add_part);
    }

    @Override
    protected void init() {
        initGridView();
        initDate();
    }

    @Override
    protected void setListener() {
        bt_finish.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        gv_resources.setOnItemClickListener(new MyOnItemClickListener());
    }

    @Override
    protected void addActivity() {

    }

    @Override
    protected void initProgressDialog() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_finish:
                finish();
                break;
            case R.id.bt_finish:
                 // Cuts off the placeholders; with index 2 and three new picks, the list of five
                 // becomes three. Each remaining tag maps back to a clip whose name is joined to
                 // the work folder.
                 selectViews = selectViews.subList(startWith,selectViews.size());
                String[] result = new String[selectViews.size()];
                for(int i = 0;i<result.length;i++){
                    result[i] = ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK + resources.get(Integer.valueOf(selectViews.get(i).getTag().toString())).getFileName();
                }
                Intent intent = new Intent();
                intent.putExtra("paths",result);
                // Includes the caller's earlier total, since counting began from it.
                intent.putExtra("totleTime",mTotleTime);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 初始化GirdView
     * 先显示空数据，然后通过异步任务获取结果
     */
    private void initGridView() {
         bt_finish = (Button)getView(R.id.bt_finish);
         iv_back = (ImageView)getView(R.id.iv_finish);
        gv_resources = (GridView) getView(R.id.gv_resources);

        // Thumbnails are looked up in the resources folder, which is where GetResourceTask writes
        // them.
        mAdapter = new VideoResourceAdapter(mContext, new ArrayList<VideoResourceInfo>(), ImageFromVideoUtil.OUTPUT_FILENAME_DIR_RESOURCES);
        gv_resources.setAdapter(mAdapter);

        TextView emptyView = new TextView(mContext);
        emptyView.setText(R.string.is_error_resource);
        emptyView.setTextColor(getResources().getColor(R.color.light_gray));
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gallery_empty, 0, 0);
        emptyView.setCompoundDrawablePadding(8);
        emptyView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ViewGroup parent = (ViewGroup) gv_resources.getParent();
        parent.addView(emptyView, params);
        gv_resources.setEmptyView(emptyView);

        refreshGalleryData();

    }

    /**
     * 解析从上级传递过来的参数
     * 1.已经选择的视屏的个数 用来显示参加插入视屏的开始的序号
     * 2.已经选择的视屏的总时常，超过的不能选择
     */
    private void initDate() {
        // With index 2 the placeholders fill slots 0 and 1, so the first new pick is numbered 3.
        startWith = getIntent().getIntExtra("index",0);
        mTotleTime = getIntent().getIntExtra("totleTime",0);
        selectViews = new ArrayList<>();
        for(int i = 0;i<startWith;i++){
            selectViews.add(new TextView(mContext));
        }
    }

    private void refreshGalleryData() {
        new GetResourceTask().execute();

    }

    /**
     * 在异步任务中 数据库中查询
     * 1.找到参与合成的资源文件的路径
     * 2.生成相应的缩略图文件
     */
    private class GetResourceTask extends AsyncTask<Void, Void, List<VideoResourceInfo>> {
        /**
         * Reads every stored edit resource and keeps those whose header id is 1. Each .mp4 among
         * them becomes a VideoResourceInfo with a thumbnail, and the result is sorted oldest
         * first.
         */
        @Override
        protected List<VideoResourceInfo> doInBackground(Void... params) {
            List<EditResourceInfo> editResources = EditResourceDao.getInstance(getApplicationContext()).queryAllResources();
            List<VideoResourceInfo> resources = new ArrayList<>();

            File root = new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK);
            // The work folder is created if absent, since createThumbnail is pointed at it below.
            if (!root.exists()){
                root.mkdirs();
            }
            VideoResourceInfo info = null;
            int fileHeaderId = 0;
            Map<String,Integer> map = null;
            List<File> files = new ArrayList<>();
            for(EditResourceInfo info1: editResources){
                if(info1.getFileHeaderId() == 1){
                    files.add(new File(info1.getFileNativeOriginUri()));
                }
            }
            for (File file : files) {
                if (file.isDirectory()) {
                } else {
                    String path = file.getAbsolutePath();
                    if(path.endsWith(".mp4")) {
                        String videoName = file.getName();
                        String createData = ImageFromVideoUtil.getStringDate(file.lastModified());
                        // The thumbnail goes to the resources folder with a THM name.
                        // createThumbnail is given the work folder and the bare name, not the path
                        // from the database. Its return value is the clip length in milliseconds
                        // that the five-minute cap adds up.
                        File f = new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_RESOURCES + videoName.replace("mp4", "THM"));
                        int time = ImageFromVideoUtil.createThumbnail(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK, videoName, f);
                        String duration =  ImageFromVideoUtil.stringForTime(time);
                        // A date already in the map reuses its stored id; an unseen date takes the
                        // current counter plus one.
                        if(map == null){
                            map = new HashMap<>();
                            map.put(createData,fileHeaderId);
                        }
                        if(map.containsKey(createData)){
                            fileHeaderId = map.get(createData);
                        }else {
                            fileHeaderId++;
                            map.put(createData,fileHeaderId);
                        }

                        info = new VideoResourceInfo(videoName,file.lastModified(),duration,time,createData,f.getName(),videoName,fileHeaderId);
                        resources.add(info);
                    }
                }
            }
            if(resources != null && resources.size() > 0) {
                // Ascending by getCreateFullDate; the sign test maps the long difference to -1, 0
                // or 1.
                Collections.sort(resources, new Comparator<VideoResourceInfo>(){
                    public int compare(VideoResourceInfo lhs, VideoResourceInfo rhs) {
                        long l = lhs.getCreateFullDate();
                        long r = rhs.getCreateFullDate();
                        return l - r > 0 ? 1 : l -r < 0 ? -1 : 0;
                    }
                });
            }
            return resources;
        }

        @Override
        protected void onPostExecute(List<VideoResourceInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Kept for the position lookups in the click listener and the finish button.
                resources = result;
                mAdapter.setList(result);
            }
        }
    }
    /**
     * gridview的事件
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each grid row carries its own badge, and the badge's visibility tells whether that
            // row's clip is picked.
            TextView tv = (TextView) view.findViewById(R.id.ic_resource_number);
            // The grid reuses row views, so this badge may already sit in selectViews for another
            // clip. indexOf matches it by identity, since View does not override equals.
            int old = selectViews.indexOf(tv);
            if (old != -1 && !Integer.valueOf(position).equals(tv.getTag())) {
                // A recycled badge still stands for an earlier pick, so keep that pick apart.
                TextView kept = new TextView(mContext);
                kept.setTag(tv.getTag());
                kept.setText(String.valueOf(old + 1));
                selectViews.set(old, kept);
            }
            // From here on the tag ties this badge to the tapped position, which the finish button
            // and the renumbering read.
            tv.setTag(position);
            switch (tv.getVisibility()){
                case View.VISIBLE:
                    // Unpicking gives back the clip's time. The entries from the matching one
                    // onward get their old 0-based index as text, which becomes their 1-based
                    // number once the entry is removed, so badges 1, 2, 3 with 2 removed leave 1
                    // and 2.
                    mTotleTime = mTotleTime - resources.get(position).getTime();
                    resources.get(position).setSelected(false);
                    tv.setVisibility(View.GONE);
                    int index = -1;
                    for(int i = 0;i<selectViews.size();i++){
                        if(tv.getText().equals(selectViews.get(i).getText())){
                            index = i;
                        }
                        if(index != -1){
                            selectViews.get(i).setText(String.valueOf(i));
                            // the adapter redraws the badges from the items
                            resources.get((Integer) selectViews.get(i).getTag()).setSelectIndex(i);
                        }
                    }
                    selectViews.remove(index);
                    break;
                case View.GONE:
                    // When the clip fits, isAbove also adds its time to the total, so no separate
                    // update is needed here.
                    if(!isAbove(position)) {
                        tv.setVisibility(View.VISIBLE);
                        selectViews.add(tv);
                        // The number counts the placeholders, so with two earlier clips the first
                        // pick here shows 3.
                        tv.setText(String.valueOf((selectViews.size())));
                        resources.get(position).setSelected(true);
                        resources.get(position).setSelectIndex(selectViews.size());
                    }else{
                        showDebugToast(R.string.video_merge_tip);
                    }
                    break;
            }

        }
    }

    /**
     * 判断合成的视屏是否超过了5分钟
     * @param i
     * @return
     */
    private boolean isAbove(int i){
        boolean f = false;
        int total = mTotleTime + resources.get(i).getTime();
        if(total > 5*60*1000){
            f = true;
        }else{
            mTotleTime = total;
        }
        return f;
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
