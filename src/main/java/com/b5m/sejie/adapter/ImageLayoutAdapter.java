/*
 * Lays out a flat list of images as rows of grouped cells. Each block of ten images fills four
 * cells holding 3, 3, 3 and 1 images, and any leftover images that cannot fill a cell of three
 * each get a one-image cell. listData and cellCount must change together, which setListData and
 * addListData ensure through initImageCellLayout. getView asks getImageCell for the row's cell and
 * first image index, then hands the whole list and that index to the cell. Subclasses supply
 * listRequest and the reply handling, and clearData and getNextPage move that request between
 * pages.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.b5m.sejie.api.request.ListRequestBase;
import com.b5m.sejie.api.response.ListSejieResponse;
import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.view.imagecell.ImageCellBase;
import com.b5m.sejie.view.imagecell.ImageCellOneColumn;
import com.b5m.sejie.view.imagecell.ImageCellThreeColumn;
import com.b5m.sejie.view.imagecell.ImageCellTwoColumn1;
import com.b5m.sejie.view.imagecell.ImageCellTwoColumn2;
import com.b5m.sejie.view.imagecell.SejieImageView;

import java.util.ArrayList;

public class ImageLayoutAdapter extends ImageBaseAdapter {

    /**
     * Eight prebuilt cells, the four layouts twice in the same order, chosen by position % 8; rows
     * with full cells use these instances rather than convertView.
     */
    private ArrayList<ImageCellBase> imageCellArray;
    private int cellCount;

    private AsyncImageManager asyncImageManager;
    private SejieImageView.OnImageItemClickListener onImageItemClickListener;
    /**
     * Written by getImageCell and read right after in getView; it is the listData index of the
     * row's first image.
     */
    private int imageIndex;
    protected ArrayList<ListSejieItem> listData;
    protected ListSejieResponse listResponse;

    protected ListRequestBase<ListSejieResponse> listRequest;

    public ImageLayoutAdapter(Context context, ListView listView,
            SejieImageView.OnImageItemClickListener onImageItemClickListener) {

        super(context, listView);
        this.onImageItemClickListener = onImageItemClickListener;
        listData = new ArrayList<ListSejieItem>();

        imageCellArray = new ArrayList<ImageCellBase>();

        ImageCellTwoColumn1 imageCellTwoColumn1 = new ImageCellTwoColumn1(
                context, onImageItemClickListener);
        imageCellArray.add(imageCellTwoColumn1);

        ImageCellTwoColumn2 imageCellTwoColumn2 = new ImageCellTwoColumn2(
                context, onImageItemClickListener);
        imageCellArray.add(imageCellTwoColumn2);

        ImageCellThreeColumn imageCellThreeColumn = new ImageCellThreeColumn(
                context, onImageItemClickListener);
        imageCellArray.add(imageCellThreeColumn);

        ImageCellOneColumn imageCellOneColumn = new ImageCellOneColumn(
                context, onImageItemClickListener);
        imageCellArray.add(imageCellOneColumn);

        imageCellTwoColumn1 = new ImageCellTwoColumn1(context,
                onImageItemClickListener);
        imageCellArray.add(imageCellTwoColumn1);

        imageCellTwoColumn2 = new ImageCellTwoColumn2(context,
                onImageItemClickListener);
        imageCellArray.add(imageCellTwoColumn2);

        imageCellThreeColumn = new ImageCellThreeColumn(context,
                onImageItemClickListener);
        imageCellArray.add(imageCellThreeColumn);

        imageCellOneColumn = new ImageCellOneColumn(context,
                onImageItemClickListener);
        imageCellArray.add(imageCellOneColumn);

        asyncImageManager = new AsyncImageManager(context);
    }

    /**
     * Zeroing cellCount with the list makes getCount report 0 until the next response is laid out.
     */
    @Override
    public void clearData() {
        listRequest.firstPage();
        listData.clear();
        cellCount = 0;

        notifyDataSetChanged();
    }

    /**
     * The page advances before sending, so isFirstPage is false when the reply arrives and the
     * subclass getResponse appends instead of replacing.
     */
    public void getNextPage() {
        listRequest.nextPage();
        sendRequest();
    }

    @Override
    public boolean isReadchEnd() {
        // Stays false until a first response has been stored.
        return listResponse != null && listResponse.isReachTheEnd();
    }

    @Override
    public int getCount() {
        // Counts cells, not images; cellCount is set by initImageCellLayout.
        return listData == null ? 0 : cellCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageCellBase cell = getImageCell(position);
        cell.updateCellData(listData, imageIndex, asyncImageManager);

        B5MLog.debug("================ " + position + "  -============ "
                + imageIndex);
        return cell;
    }

    /**
     * The cell's slot within its block of four sets how many images come before it in that block:
     * cellIndex 6 is block 1, slot 2, giving 1 * 10 + 3 + 3 = 16.
     */
    public int getImageIndex(int cellIndex) {

        int[] imageCountList = { 3, 3, 3, 1 };
        int imageCount = 0;
        int indexInBlock = cellIndex % 4;
        for (int i = 0; i < indexInBlock; i++) {
            imageCount += imageCountList[i];
        }
        return cellIndex / 4 * 10 + imageCount;

    }

    private ImageCellBase getImageCell(int position) {

        ImageCellBase cell;

        // lastCellIndex is the last cell built from full 3-3-3-1 blocks or full triples: 25 images
        // give 2 blocks and remainder 5, so one triple and lastCellIndex = 2 * 4 + 1 - 1 = 8.
        int totalCount = listData.size();
        int blockCount = totalCount / 10;
        int remainder = totalCount % 10;

        int remainderCellCount = remainder / 3;
        int lastCellIndex = blockCount * 4 + remainderCellCount - 1;

        // Rows past lastCellIndex hold the leftover single images. With 25 images, remainder % 3
        // is 2, so cells 9 and 10 exist: position 9 gives 9 / 4 * 10 + 3 + 9 - 8 - 1 = 23 and
        // position 10 gives 24, the last two images.
        if (remainder % 3 > 0 && position > lastCellIndex) {
            imageIndex = position / 4 * 10 + remainderCellCount * 3 + position
                    - lastCellIndex - 1;
            // Single-image tail cells are created anew on each call rather than taken from
            // imageCellArray.
            cell = new ImageCellOneColumn(context, onImageItemClickListener);
        } else {
            int[] imageCountList = { 3, 3, 3, 1 };

            int imageCount = 0;
            for (int i = 0; i < position % 4; i++) {
                imageCount += imageCountList[i];
            }

            imageIndex = position / 4 * 10 + imageCount;
            // position % 8 repeats the four layouts in constructor order, so each layout always
            // sits at the same slot of the 3, 3, 3, 1 count table.
            cell = imageCellArray.get(position % 8);
        }

        return cell;
    }

    public void initImageCellLayout(ArrayList<ListSejieItem> listData) {

        int totalCount = listData.size();
        int blockCount = totalCount / 10;
        int remainder = totalCount % 10;

        // Worked case: 25 images give blockCount 2, remainderCellCount 1 and singleCellCount 2, so
        // 8 + 1 + 2 = 11 cells; an empty list gives 0.
        int singleCellCount = remainder % 3;
        int remainderCellCount = remainder / 3;
        cellCount = blockCount * 4 + remainderCellCount + singleCellCount;
    }

    public ArrayList<ListSejieItem> getListData() {
        return listData;
    }

    /**
     * The list is kept by reference; subclasses pass listResponse.getResult() here after each
     * reply.
     */
    public void setListData(ArrayList<ListSejieItem> listData) {

        this.listData = listData;
        initImageCellLayout(listData);
    }

    /**
     * Appends in place when a list already exists, then recounts cells over the whole list.
     */
    public void addListData(ArrayList<ListSejieItem> listData) {
        if (this.listData == null) {
            setListData(listData);
        } else {
            this.listData.addAll(listData);
            initImageCellLayout(this.listData);
        }
    }

    public ListSejieResponse getListResponse() {
        return listResponse;
    }

    public ListRequestBase<ListSejieResponse> getListRequest() {
        return listRequest;
    }

}
