/*
 * Takes the kind list emitted to this RxJava consumer and loads it into the fragment's parent kind
 * adapter. When the adapter then holds at least one item, it refreshes the fragment's kinds using
 * the first kind's id.
 */
package app.detail;

import java.util.List;

import app.velneno.ParentKindAdapter;
import com.models.vod.fragments.MoviesFragment;
import io.reactivex.rxjava3.functions.Consumer;

public final class ListLoadConsumer implements Consumer {
    public final MoviesFragment fragment;

    @Override
    public final void accept(Object kindList) {
        ParentKindAdapter kinds = fragment.parentKindAdapter;
        if (kinds != null) {

            kinds.setKinds((List) kindList, 0);

        }
        if (kinds.itemCount > 0) {

            MoviesFragment.refreshKinds(fragment, kinds.getItem(0).getKid());
        }
    }

    public ListLoadConsumer(MoviesFragment fragment) {
        this.fragment = fragment;
    }
}
