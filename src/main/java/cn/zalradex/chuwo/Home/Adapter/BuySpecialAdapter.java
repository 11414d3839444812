/*
 * Fills purchase-package rows from AlbumPackages.DataBean items, showing the album name with each
 * package's price, then the description and grade, and substituting the literal "无" when either is
 * an empty string.
 */
package cn.zalradex.chuwo.Home.Adapter;

import cn.zalradex.chuwo.Commonality.entity.AlbumPackages;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BuySpecialAdapter extends BaseQuickAdapter<AlbumPackages.DataBean, BaseViewHolder> {

    /**
     * Set once in the constructor and put before every row's price, e.g. name "A" with price 9
     * shows as "A  ￥ 9".
     */
    String album_name;

    public BuySpecialAdapter(String album_name) {
        super(R.layout.buy_special_item_view);
        this.album_name = album_name;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumPackages.DataBean item) {
        helper.setText(R.id.package_name, album_name + "  ￥ " + item.getPrice());
        helper.setText(R.id.package_detail, item.getDescription().equals("") ? "无" : item.getDescription());
        helper.setText(R.id.package_consult, item.getGrade().equals("") ? "无" : item.getGrade());
    }
}
