/*
 * Shows the cart as shops with their items in an expandable list, keeping selection in each item's
 * isSelect flag. Every data or selection change goes through notifyChanged, which reports the
 * selected total to the ShopCarCallback before redrawing. A delete tap only sends the item id to
 * the callback; items leave the list once deleteSuccess or deleteList is called.
 */
package com.sylavik.innantong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.innantong.R;
import com.sylavik.innantong.bean.ShopCarCommodityBean;
import com.sylavik.innantong.bean.ShopCarShopBean;
import com.sylavik.innantong.impl.ShopCarCallback;
import com.sylavik.innantong.util.DoubleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车适配器：店铺 → 商品，选中商品的合计通过setPrice回调
 */
public class ShopCarListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ShopCarCallback callback;
	/**
	 * Owned by the adapter and changed only through its own methods, so group and child positions
	 * always refer to it.
	 */
	private List<ShopCarShopBean> list = new ArrayList<ShopCarShopBean>();

	public ShopCarListAdapter(Context context, ShopCarCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void clearList() {
		list.clear();
		notifyChanged();
	}

	public void addList(List<ShopCarShopBean> shops) {
		// Appends without checking duplicates, so callers clear first when reloading.
		list.addAll(shops);
		notifyChanged();
	}

	public void selectAll(boolean isSelect) {
		for (ShopCarShopBean shop : list) {
			for (ShopCarCommodityBean sccb : shop.cartList) {
				sccb.isSelect = isSelect;
			}
		}
		notifyChanged();
	}

	public List<ShopCarCommodityBean> getSelectList() {
		return getSelectList(null);
	}

	/**
	 * 选中的商品，companyId不为空时只取该店铺的
	 */
	public List<ShopCarCommodityBean> getSelectList(String companyId) {
		List<ShopCarCommodityBean> select = new ArrayList<ShopCarCommodityBean>();
		for (ShopCarShopBean shop : list) {
			// A null companyId selects from every shop; otherwise only the shop with an equal id,
			// and a shop whose own id is null never matches.
			if (companyId == null || companyId.equals(shop.companyId)) {
				for (ShopCarCommodityBean sccb : shop.cartList) {
					if (sccb.isSelect) {
						select.add(sccb);
					}
				}
			}
		}
		return select;
	}

	/**
	 * 有选中商品的店铺，只含选中的商品
	 */
	public List<ShopCarShopBean> getShopList() {
		// Builds fresh shop beans holding only selected items, but the item objects are shared
		// with the cart; e.g. shop A with one of three selected and shop B with none gives one
		// shop with one item.
		List<ShopCarShopBean> shops = new ArrayList<ShopCarShopBean>();
		for (ShopCarShopBean shop : list) {
			List<ShopCarCommodityBean> select = getSelectList(shop.companyId);
			if (select.size() > 0) {
				ShopCarShopBean scsb = new ShopCarShopBean();
				scsb.companyId = shop.companyId;
				scsb.companyName = shop.companyName;
				scsb.cartList = select;
				shops.add(scsb);
			}
		}
		return shops;
	}

	public String getSelectIds() {
		List<String> ids = new ArrayList<String>();
		for (ShopCarCommodityBean sccb : getSelectList()) {
			ids.add(sccb.id);
		}
		// Comma-separated ids, or an empty string when nothing is selected.
		return TextUtils.join(",", ids);
	}

	public void deleteSuccess(String ids) {
		// Removal goes through the iterators to avoid ConcurrentModificationException, and a shop
		// left with no items is dropped too; e.g. ids "3,7" removes both items wherever they sit.
		List<String> idList = Arrays.asList(ids.split(","));
		for (Iterator<ShopCarShopBean> it = list.iterator(); it.hasNext();) {
			ShopCarShopBean shop = it.next();
			for (Iterator<ShopCarCommodityBean> it2 = shop.cartList.iterator(); it2.hasNext();) {
				if (idList.contains(it2.next().id)) {
					it2.remove();
				}
			}
			if (shop.cartList.isEmpty()) {
				it.remove();
			}
		}
		notifyChanged();
	}

	public void deleteList(List<ShopCarCommodityBean> sccbList) {
		List<String> ids = new ArrayList<String>();
		for (ShopCarCommodityBean sccb : sccbList) {
			ids.add(sccb.id);
		}
		// Deleting by object goes through the same id matching, so every cart item sharing one of
		// these ids is removed.
		deleteSuccess(TextUtils.join(",", ids));
	}

	private void notifyChanged() {
		// The total is pushed before the redraw, so the callback sees the price of the selection
		// just made.
		callback.setPrice(getPrice(getSelectList()));
		notifyDataSetChanged();
	}

	/**
	 * 商品合计
	 */
	public static double getPrice(List<ShopCarCommodityBean> sccbList) {
		double price = 0;
		for (ShopCarCommodityBean sccb : sccbList) {
			// Summed in double, e.g. 12.5 x2 plus 3 x1 gives 28.0; an empty list gives 0.
			price += sccb.price * sccb.num;
		}
		return price;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).cartList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).cartList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift after deletions, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcar_group, parent, false);
		}
		final ShopCarShopBean shop = list.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_shop)).setText(shop.companyName);
		CheckBox cb_shop = (CheckBox) convertView.findViewById(R.id.cb_shop);
		// Checked only when the shop's selected count equals its item count, so an empty cartList
		// counts as all selected.
		cb_shop.setChecked(getSelectList(shop.companyId).size() == shop.cartList.size());
		cb_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ShopCarCommodityBean sccb : shop.cartList) {
					// The box has already toggled when onClick runs, so its new state is copied to
					// every item of the shop.
					sccb.isSelect = ((CheckBox) v).isChecked();
				}
				notifyChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcar_child, parent, false);
		}
		// Captured so the listeners below act on the item bound here; each rebind replaces them.
		final ShopCarCommodityBean sccb = list.get(groupPosition).cartList.get(childPosition);
		Glide.with(context).load(sccb.picUrl).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading)
				.into((ImageView) convertView.findViewById(R.id.img_pic));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(sccb.goodsName);
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + DoubleUtil.formatPrice(sccb.price) + " x" + sccb.num);
		CheckBox cb_goods = (CheckBox) convertView.findViewById(R.id.cb_goods);
		cb_goods.setChecked(sccb.isSelect);
		cb_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sccb.isSelect = ((CheckBox) v).isChecked();
				notifyChanged();
			}
		});
		convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onDelete(sccb.id);
			}
		});
		return convertView;
	}
}
