/*
 * Renders collapsible partner sections, each row holding a title, a count in brackets and a nested
 * list of partners, all read from the one PartnerBean given at construction. The type of each
 * row's TabItem picks which of the bean's four lists and counts that row shows. Every bind builds
 * a fresh PartnerItemAdapter for the nested list, while the adapter-level isOpen flags carry each
 * section's collapsed state across recycling and rebinding. Taps on a nested partner go to the
 * single OnItemClickListener together with the section code.
 */
package com.almevio.main.ui.partner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.almevio.common.model.PartnerBean;
import com.almevio.common.model.PartnerInfo;
import com.almevio.framework.adapter.BaseBindViewHolder;
import com.almevio.framework.adapter.BaseMultiItemAdapter;
import com.almevio.main.R;
import com.almevio.main.databinding.ItemPartnerRlvBinding;
import com.almevio.main.ui.partner.viewmodel.TabItem;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class PartnerAdapter extends BaseMultiItemAdapter<TabItem> {



    /**
     * Section codes compared with TabItem.type when binding and passed as the third argument of
     * onItemClick, so a listener can tell which list a tapped partner came from.
     */
    public static final int TYPE_HEXIN = 1;//核心合作伙伴
    public static final int TYPE_XINRUI = 2;//新锐合作伙伴
    public static final int TYPE_QIANZAI = 3;//潜在合作伙伴
    public static final int TYPE_HEI = 4;//黑名单

    /**
     * Overwritten from the bean at the start of every bind that has a bean, and read only inside
     * that same bind.
     */
    private List<PartnerInfo> newList;
    private List<PartnerInfo> blackList;
    private List<PartnerInfo> coreList;
    private List<PartnerInfo> potentialList;

    /**
     * One flag per section, shared by every row of that type. True means the nested list is GONE
     * with the icon_shouqi image, so every section starts collapsed. The flags live on the adapter
     * so that a rebind reapplies the state the user left.
     */
    private boolean isOpen1 = true;
    private boolean isOpen2 = true;
    private boolean isOpen3 = true;
    private boolean isOpen4 = true;


    Activity activity;

    private PartnerBean bean;

    /**
     * Every nested click calls this without a null check, so it must be set before any partner row
     * can be tapped.
     */
    private PartnerAdapter.OnItemClickListener mClickListener;

    public void setOnItemClickListener(PartnerAdapter.OnItemClickListener onItemClickListener) {
        mClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        /**
         * childPosition is the position reported by the nested PartnerItemAdapter; holderPosition
         * receives one of the TYPE_ constants, not the outer adapter position.
         */
        void onItemClick(View view, int childPosition, int holderPosition);
    }


    public PartnerAdapter(Activity activity, PartnerBean bean) {
        this.activity = activity;
        this.bean = bean;
        // False is also RecyclerView.Adapter's default, so rows are not matched by id when the
        // data changes.
        setHasStableIds(false);
    }


    @Override
    protected void onBindDefViewHolder(BaseBindViewHolder<ViewBinding> holder, TabItem data, int position) {
        // With a null bean nothing is bound, so a recycled row keeps the title, count and
        // listeners it showed before.
        if (bean!=null){
            newList = bean.getNewList();
            blackList = bean.getBlackList();
            coreList = bean.getCoreList();
            potentialList = bean.getPotentialList();

            ItemPartnerRlvBinding binding = (ItemPartnerRlvBinding) holder.getBinding();
            // A new inner adapter on each bind drops any data and click callback left by a
            // previous section. A TabItem type outside 1 to 4 gets this adapter with no data set
            // and keeps its old title.
            PartnerItemAdapter itemAdapter = new PartnerItemAdapter();
            binding.itemRlv.setLayoutManager(new LinearLayoutManager(activity));
            binding.itemRlv.setAdapter(itemAdapter);

            //核心合作伙伴
            if (Objects.equals(data.type, TYPE_HEXIN)) {
                binding.tvInfo.setText("核心伙伴");
                binding.tvNum.setText("("+bean.getCountCore()+")");
                // The stored flag is applied on every bind, so a recycled row that was expanded
                // for another section shows this section's own state.
                applyOpen(binding, isOpen1);

                // setData is skipped for an empty list, leaving the new inner adapter with
                // whatever it starts with.
                if (coreList.size()>0){
                    itemAdapter.setData(coreList);
                }

                binding.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the shared flag, then applies the same mapping as applyOpen: true
                        // hides the list. A later rebind of this section reproduces the toggled
                        // state from the flag.
                        isOpen1 = !isOpen1;
                        if (isOpen1) {
                            binding.itemRlv.setVisibility(View.GONE);
                            binding.openClose.setImageResource(R.mipmap.icon_shouqi);
                        } else {
                            binding.itemRlv.setVisibility(View.VISIBLE);
                            binding.openClose.setImageResource(R.mipmap.icon_zhankai);
                        }
                    }
                });


                itemAdapter.setOnItemClickListener(new Function2<View, Integer, Unit>() {
                    @Override
                    public Unit invoke(View view, Integer position) {
                        // Example: tapping the partner the nested adapter reports as position 2
                        // calls onItemClick(view, 2, 1). The Kotlin Function2 expects Unit, and
                        // the null return is passed back to it.
                        mClickListener.onItemClick(view,position,1);
                        return null;
                    }
                });

            }

            //新锐合作伙伴
            if (Objects.equals(data.type, TYPE_XINRUI)) {
                binding.tvInfo.setText("新锐伙伴");
                binding.tvNum.setText("("+bean.getCountNew()+")");
                applyOpen(binding, isOpen2);

                if (newList.size()>0){
                    itemAdapter.setData(newList);
                }

                binding.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isOpen2 = !isOpen2;
                        if (isOpen2) {
                            binding.itemRlv.setVisibility(View.GONE);
                            binding.openClose.setImageResource(R.mipmap.icon_shouqi);
                        } else {
                            binding.itemRlv.setVisibility(View.VISIBLE);
                            binding.openClose.setImageResource(R.mipmap.icon_zhankai);
                        }
                    }
                });

                itemAdapter.setOnItemClickListener(new Function2<View, Integer, Unit>() {
                    @Override
                    public Unit invoke(View view, Integer position) {
                        // Same forwarding as the core section, with section code 2.
                        mClickListener.onItemClick(view,position,2);
                        return null;
                    }
                });
            }

            //潜在合作伙伴
            if (Objects.equals(data.type, TYPE_QIANZAI)) {
                binding.tvInfo.setText("潜在伙伴");
                binding.tvNum.setText("("+bean.getCountPotential()+")");
                applyOpen(binding, isOpen3);

                if (potentialList.size()>0){
                    itemAdapter.setData(potentialList);
                }

                binding.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isOpen3 = !isOpen3;
                        if (isOpen3) {
                            binding.itemRlv.setVisibility(View.GONE);
                            binding.openClose.setImageResource(R.mipmap.icon_shouqi);
                        } else {
                            binding.itemRlv.setVisibility(View.VISIBLE);
                            binding.openClose.setImageResource(R.mipmap.icon_zhankai);
                        }
                    }
                });

                itemAdapter.setOnItemClickListener(new Function2<View, Integer, Unit>() {
                    @Override
                    public Unit invoke(View view, Integer position) {
                        // Potential-partner taps report section code 3.
                        mClickListener.onItemClick(view,position,3);
                        return null;
                    }
                });
            }

            //黑名单
            if (Objects.equals(data.type, TYPE_HEI)) {
                binding.tvInfo.setText("黑名单");
                binding.tvNum.setText("("+bean.getCountBlack()+")");
                applyOpen(binding, isOpen4);

                if (blackList.size()>0){
                    itemAdapter.setData(blackList);
                }

                binding.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isOpen4 = !isOpen4;
                        if (isOpen4) {
                            binding.itemRlv.setVisibility(View.GONE);
                            binding.openClose.setImageResource(R.mipmap.icon_shouqi);
                        } else {
                            binding.itemRlv.setVisibility(View.VISIBLE);
                            binding.openClose.setImageResource(R.mipmap.icon_zhankai);
                        }
                    }
                });

                itemAdapter.setOnItemClickListener(new Function2<View, Integer, Unit>() {
                    @Override
                    public Unit invoke(View view, Integer position) {
                        // Blacklist taps report section code 4.
                        mClickListener.onItemClick(view,position,4);
                        return null;
                    }
                });
            }
        }

    }

    /**
     * Run by every section at bind time. Open true gives a GONE list with icon_shouqi; false gives
     * a VISIBLE list with icon_zhankai.
     */
    private void applyOpen(ItemPartnerRlvBinding binding, boolean open) {
        binding.itemRlv.setVisibility(open ? View.GONE : View.VISIBLE);
        binding.openClose.setImageResource(open ? R.mipmap.icon_shouqi : R.mipmap.icon_zhankai);
    }

    @Override
    public ViewBinding getViewBinding(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout; attachToParent is false because
        // RecyclerView adds the view itself.
        return ItemPartnerRlvBinding.inflate(inflater, parent, false);
    }
}
