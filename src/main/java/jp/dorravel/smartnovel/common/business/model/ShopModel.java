/*
 * Assembles the shop item list from parallel resource arrays of ids, names and fallback prices.
 * Store prices come from a SKU query that starts when the model is attached. Optional entries are
 * appended for the offer wall and the Tapjoy shop when each is available. The observable form
 * stamps every entity with a caller-given label, emits them in list order and completes.
 */
package jp.dorravel.smartnovel.common.business.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.dorravel.lib.payment.v3.SkuInfo;
import jp.dorravel.lib.payment.v3.task.SkuListTask;
import jp.dorravel.smartnovel.common.ads.TapjoyHelper;
import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.business.model.entity.ShopEntity;
import jp.dorravel.smartnovel.kano.R;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class ShopModel extends Model {

    /**
     * Created in setContext, so getPrice needs the model to be attached first.
     */
    private SkuListTask skuListTask;

    protected String getPrice(final String id, final String defValue) {
        final SkuInfo skuInfo = skuListTask.getSkuInfo(id);
        // Uses the store price when the SKU query knows the id, otherwise the resource price, for
        // example before the query has returned.
        return skuInfo != null ? skuInfo.getPrice() : defValue;
    }

    protected String[] getItemIds() {
        return getContext().getResources().getStringArray(R.array.payment_item_ids);
    }

    protected String[] getItemNames() {
        return getContext().getResources().getStringArray(R.array.payment_item_names);
    }

    protected String[] getItemPrices() {
        return getContext().getResources().getStringArray(R.array.payment_item_prices);
    }

    protected String getLicenseKey() {
        return getContext().getResources().getString(R.string.payment_license_key);
    }

    /**
     * Starts the SKU query with every configured item id as soon as the context is set.
     */
    protected void initTask() {
        skuListTask = new SkuListTask(getContext(), getLicenseKey());
        skuListTask.queryWithSkus(getItemIds());
    }

    @Override
    protected void setContext(final Context context) {
        super.setContext(context);
        initTask();
    }

    public List<ShopEntity> getDefaultItems() {
        final List<ShopEntity> items = new ArrayList<>();
        items.add(ShopEntity.createNoahShop());
        return items;
    }

    public List<ShopEntity> getBonusItems() {
        final List<ShopEntity> items = new ArrayList<>();
        items.add(ShopEntity.createTapjoyShop());
        return items;
    }

    public List<ShopEntity> getPaymentItems() {
        final String[] ids = getItemIds();
        final String[] names = getItemNames();
        final String[] prices = getItemPrices();
        final List<ShopEntity> items = new ArrayList<>(ids.length);
        // All three arrays must be the same length; if any differ, no payment items are returned
        // at all.
        if (ids.length == names.length && names.length == prices.length) {
            for (int i = 0; i < ids.length; i++) {
                // Example: ids {a,b}, names {A,B}, prices {100,200} with only b known to the store
                // at 120 gives entries a/A/100 and b/B/120.
                items.add(new ShopEntity(ids[i], names[i], getPrice(ids[i], prices[i]), false));
            }
        }
        return items;
    }

    /**
     * Order is payment items, then the default shop if allowed, then the bonus shop if Tapjoy
     * content is ready; the list is new on each call, so appending to it is allowed.
     */
    public List<ShopEntity> getShopEntities(boolean isDefaultAvailable) {
        List<ShopEntity> entities = getPaymentItems();
        if (isDefaultAvailable) {
            entities.addAll(getDefaultItems());
        }
        if (TapjoyHelper.getInstance().isContentReady()) {
            entities.addAll(getBonusItems());
        }
        return entities;
    }

    public Observable<ShopEntity> observeEntities(final String label) {
        return Observable.create(
                new OnSubscribe<ShopEntity>() {
                    public void call(Subscriber<? super ShopEntity> subscriber) {
                        // Whether the default shop appears is decided by the Noah client's offer
                        // availability at subscription time.
                        List<ShopEntity> entities = getShopEntities(
                                ModelLocator.getLocator(getContext()).getNoahClientModel().getClient().isOfferAvailable());
                        if (entities != null) {
                            for (ShopEntity entity : entities) {
                                // The label is written onto each entity before emission, so
                                // subscribers always see it set.
                                entity.setLabel(label);
                                subscriber.onNext(entity);
                            }
                        }
                        subscriber.onCompleted();
                    }
                }
        );
    }

}
