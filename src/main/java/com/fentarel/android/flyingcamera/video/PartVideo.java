/*
 * Lists the .mp4 clips in one folder on external storage as a grid, lets the user pick them in
 * order, and hands the picked paths to the host activity. A background task scans the folder,
 * makes a thumbnail for each clip and sorts the clips by modified time. Its result becomes both
 * the adapter list and videoResources. Checkbox taps keep selectPosition, the pick order, in step
 * with each item's selected flag and badge number, and showNext then tells the host
 * VideoEditActivity to show or hide its next button. A separate edit mode, driven by the checked
 * flag and videoSelectedNums, is kept apart from that pick order.
 */
package com.fentarel.android.flyingcamera.video;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.adapter.VideoResourceAdapter;
import com.fentarel.android.flyingcamera.base.BaseFragment;
import com.fentarel.android.flyingcamera.entity.VideoResourceInfo;
import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PartVideo extends BaseFragment {
    /**
     * Ends with a slash because every file path below is built by appending a bare file name to
     * it.
     */
    private String rootPath = Environment.getExternalStorageDirectory() + "/testvideo/part/";
    private List<VideoResourceInfo> videoResources;
    private GridView gv_Videoresources;
    private VideoResourceAdapter mVideoAdapter;
    /**
     * Adapter positions in the order they were picked. Entry i is the clip shown with badge number
     * i + 1, and this order is the order of the paths passed on in showNext.
     */
    private List<Integer> selectPosition = new ArrayList<>();
    public enum DisplayMode {
         EDIT,NORMAL//编辑模式 普通模式
    }
    private DisplayMode mVideoDisplayMode = DisplayMode.NORMAL;
    /**
     * Count of items whose checked flag is set in edit mode. showEditMode and checkItem raise and
     * lower it, and showNormalMode resets it.
     */
    private AtomicInteger videoSelectedNums = new AtomicInteger(0);
    private ProgressDialog dialog;
    /**
     * Checked items queued by fillPrepareDeleteResourceList; the queue's size sets the maximum of
     * the delete progress bar.
     */
    private LinkedList<VideoResourceInfo> mPreDeleResourceList;
    /**
     * Bound to the thread that creates the fragment. When the delete queue holds items it opens
     * the progress dialog sized to the queue; otherwise it shows an error toast.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(mPreDeleResourceList != null && mPreDeleResourceList.size() > 0)
            {
                showDeleteProgressDialog(mPreDeleResourceList.size());
            }else{
                showDebugToast(R.string.is_error_select_resource);
            }
        }
    };


    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int resultCode = msg.getData().getInt("resultCode");

            switch (msg.what) {

                default:
                    break;
            }
        }
    };

    @Override
    protected void setContainer() {
        setContentView(R.layout.video_fragment_gallery);
    }

    @Override
    protected void init() {
        initGridView();
    }

    @Override
    protected void setListener() {
        gv_Videoresources.setOnItemClickListener(new MyOnItemClickListener());
        gv_Videoresources.setOnItemLongClickListener(new MyOnItemLongClickListener());
        mVideoAdapter.setOnCheckboxClickListener(new MyClickListener());
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("onActivityCreated");

        updateStatusBarInfo();
        // First load of the folder. Later loads come from onHiddenChanged each time the fragment
        // is shown again.
        refreshGalleryData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fa_select:
                // Entering edit mode checks item 0, so it is skipped while the adapter list is empty.
                if(mVideoDisplayMode == DisplayMode.NORMAL) {
                    if(mVideoAdapter.getList().size() > 0)
                        showEditMode(0);
                } else
                    showNormalMode();
                break;
            default:
                break;
        }
    }

    private void updateStatusBarInfo() {

    }

    private void initGridView() {
        gv_Videoresources = (GridView) getView(R.id.gv_resources);
        // Starts with an empty list so the grid can be set up at once, and GetResourceTask fills
        // it later. Checkboxes are visible from the start, not only in edit mode.
        mVideoAdapter = new VideoResourceAdapter(mContext, new ArrayList<VideoResourceInfo>(), rootPath);
        mVideoAdapter.showCheckBox();
        gv_Videoresources.setAdapter(mVideoAdapter);


        // The grid shows this message in place of its items while the adapter is empty. The
        // message is added to the grid's parent, and the centring rule only works when that parent
        // is a RelativeLayout.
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
        ViewGroup parent = (ViewGroup) gv_Videoresources.getParent();
        parent.addView(emptyView, params);
        gv_Videoresources.setEmptyView(emptyView);
        selectPosition = new ArrayList<>();
    }

    private void refreshGalleryData() {
        new GetResourceTask().execute();

    }

    /**
     * Scans rootPath off the UI thread and returns one VideoResourceInfo per .mp4 file, sorted
     * oldest first by modified time.
     */
    private class GetResourceTask extends AsyncTask<Void, Void, List<VideoResourceInfo>> {
        @Override
        protected List<VideoResourceInfo> doInBackground(Void... params) {
            List<VideoResourceInfo> resources = new ArrayList<VideoResourceInfo>();

            File root = new File(rootPath);
            if (!root.exists()){
                // Creating the folder means a first run finds an empty folder rather than none.
                root.mkdirs();
            }
            File[] files = root.listFiles();
            // the directory may be unreadable, e.g. without storage access
            if (files == null) {
                return resources;
            }
            VideoResourceInfo info = null;
            int fileHeaderId = 0;
            Map<String,Integer> map = null;
            for (File file : files) {
                if (file.isDirectory()) {
                } else {
                    String path = file.getAbsolutePath();
                    // Only the path suffix is checked, and the check is case-sensitive, so a file
                    // named a.MP4 is skipped.
                    if(path.endsWith(".mp4")) {
                        String videoName = file.getName();
                        String createData = ImageFromVideoUtil.getStringDate(file.lastModified());
                        // The thumbnail is written next to the clip with a png name. The value
                        // createThumbnail returns serves as the clip length, both for the duration
                        // text and for the stored time.
                        File f = new File(rootPath + videoName.replace("mp4", "png"));
                        int time = ImageFromVideoUtil.createThumbnail(rootPath, videoName, f);
                        String duration =  ImageFromVideoUtil.stringForTime(time);
                        // Groups clips by date string. The first date seen gets id 0 and each
                        // later new date gets the next number, so dates A, A, B, A give ids 0, 0,
                        // 1, 0.
                        if(map == null){
                            map = new HashMap<>();
                            map.put(createData,fileHeaderId);
                        }
                        int fileId;
                        if(map.containsKey(createData)){
                            fileId = map.get(createData);
                        }else {
                            fileHeaderId++;
                            fileId = fileHeaderId;
                            map.put(createData,fileHeaderId);
                        }

                        info = new VideoResourceInfo(videoName,file.lastModified(),duration,time,createData,f.getName(),videoName,fileId);
                        resources.add(info);
                    }
                }
            }
            if(resources != null && resources.size() > 0) {
                // Sorts ascending by getCreateFullDate, so times 300, 100, 200 come out as 100,
                // 200, 300. The sign test turns the long difference into -1, 0 or 1.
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
                videoResources = result;
                // Positions in selectPosition indexed the old list, so the selection starts over
                // with the newly loaded order.
                selectPosition.clear();
                mVideoAdapter.setList(result);
                // showNext casts the host activity, so it is skipped when the fragment is no
                // longer attached.
                if (getActivity() != null) {
                    showNext();
                }
            }
        }
    }
    private class MyClickListener implements VideoResourceAdapter.OnCheckboxClickListener {

        /**
         * Toggles one item in the pick order. Unpicking walks selectPosition from the removed
         * entry onward and gives each later entry its old 0-based index as its number, which
         * becomes its 1-based number once the entry is removed. Picking appends the position, so
         * the badge number is the new list size; the third pick gets 3.
         */
        public void checkboxClick(int position) {
            if (videoResources.get(position).isSelected()) {
                videoResources.get(position).setSelected(false);
                int index = -1;
                for(int i = 0;i< selectPosition.size();i++){
                    if(position == selectPosition.get(i)){
                        index = i;
                    }
                    if(index != -1){
                        videoResources.get(selectPosition.get(i)).setSelectIndex(i);
                    }
                }
                selectPosition.remove(index);
            } else {
                videoResources.get(position).setSelected(true);
                selectPosition.add(position);
                videoResources.get(position).setSelectIndex(selectPosition.size());
            }
            showNext();
        }
    }
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a tap toggles the checked flag. Otherwise it opens VideoMergeActivity
            // with a one-element paths array holding the tapped clip.
            if(mVideoDisplayMode == DisplayMode.EDIT){
                checkItem(position);
            }else{
                Intent intent = new Intent(getActivity(), VideoMergeActivity.class);
                intent.putExtra("paths",new String[]{rootPath + videoResources.get(position).getFileName()});
                startActivity(intent);
            }

        }
    }

    /**
     * 长按处理
     */
    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        /**
         * Returning true consumes the long press, so no item click follows it.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            return true;
        }
    }

    /**
     * Redraws the grid first. When at least two clips are picked, it shows the host's next button
     * with their full paths in pick order; otherwise it hides the button. The host must be a
     * VideoEditActivity.
     */
    private void showNext(){
        mVideoAdapter.notifyDataSetChanged();
        if(selectPosition.size() > 1){
            String[] result = new String[selectPosition.size()];
            for(int i = 0;i<result.length;i++){
                result[i] = rootPath + videoResources.get(selectPosition.get(i)).getFileName();
            }
            ((VideoEditActivity)getActivity()).ToggleNextButton(View.VISIBLE,result);
        }else {
            ((VideoEditActivity) getActivity()).ToggleNextButton(View.GONE,null);
        }
    }
    /**
     * Clears the whole pick order, but only when two or more clips are picked, which is the case
     * in which the next button is shown.
     */
    public void deSelect(){
        if(selectPosition.size() > 1){
            for(int i = 0;i<selectPosition.size();i++){
                videoResources.get(selectPosition.get(i)).setSelected(false);
            }
            selectPosition.clear();
            selectPosition = null;
            selectPosition = new ArrayList<>();
            showNext();
        }
    }

    /***
     * 进入编辑模式 并选中第i个
     * @param i
     */
    public void showEditMode(int i){
        mVideoAdapter.getList().get(i).setChecked(true); //第i个选中
        videoSelectedNums.incrementAndGet(); //选中数量+1
        mVideoAdapter.showCheckBox(); //显示checkbox 将复选框显示出来
        mVideoDisplayMode = DisplayMode.EDIT;

    }

    /***
     * 进入普通模式
     */
    public void showNormalMode(){
        // Clears every checked flag and resets the count to zero. The selected flags of the pick
        // order are left as they are.
        for(VideoResourceInfo tempVideoState: mVideoAdapter.getList()){
            tempVideoState.setChecked(false); // 不选中  checkbox不会出现
        }
        mVideoAdapter.hiddenCheckBox(); //hiddenCheckBox选项隐藏
        videoSelectedNums.set(0);
        mVideoDisplayMode = DisplayMode.NORMAL;
    }
    /***
     * 选中处理
     * @param position
     */
    public void checkItem(int position){
        // Flips the checked flag and moves videoSelectedNums by one in the same direction, so the
        // count matches the checked items.
        VideoResourceInfo tempVideoResourceInfo = mVideoAdapter.getList().get(position);
        if(tempVideoResourceInfo.isChecked()){
            tempVideoResourceInfo.setChecked(false);
            videoSelectedNums.decrementAndGet();
        }else{
            tempVideoResourceInfo.setChecked(true);
            videoSelectedNums.incrementAndGet();
        }

        mVideoAdapter.showCheckBox(); //显示checkbox
        mVideoDisplayMode = DisplayMode.EDIT;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the folder whenever the fragment becomes visible again; the reload also clears
        // the pick order.
        if (!hidden) {
            refreshGalleryData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * 计算要删除的个数，作为dialog进度
     */
    private void fillPrepareDeleteResourceList() {
        // Each call builds a new queue, so items from an earlier pass are dropped.
        mPreDeleResourceList = new LinkedList<>();
        for(VideoResourceInfo state: mVideoAdapter.getList()) {
            if(state.isChecked()) {
                mPreDeleResourceList.offer(state);
            }
        }
    }
    private void showDeleteProgressDialog(int nums) {
        // A horizontal bar from 0 to nums that neither the back key nor an outside touch can
        // close. The positive button is labelled cancel and only dismisses the dialog.
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMax(nums);
        dialog.setProgress(0);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,getLocalString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setMessage(getLocalString(R.string.gallery_delete_selected_file));
        dialog.show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears and drops the list once the fragment is destroyed.
        if(videoResources != null){
            videoResources.clear();
            videoResources = null;

        }

    }
}
