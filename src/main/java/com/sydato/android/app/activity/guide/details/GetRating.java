/*
 * Fetches the ratings for one item of a guide through the RateApi Retrofit interface. Subclasses
 * supply the result handling through CallTask. The item is identified by product identifier, type
 * and id, given either directly or taken from a DetailsContext.
 */
package com.sydato.android.app.activity.guide.details;

import com.sydato.android.model.Ratings;
import com.sydato.android.network.RateApi;
import com.sydato.android.thread.CallTask;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;

public abstract class GetRating<T> extends CallTask<T,Ratings> {

    private final String productIdentifier;
    private final String type;
    private final long id;
    /**
     * Each task builds its own API instance.
     */
    private final RateApi api = RetrofitProvider.newBuilderApi(RateApi.class);

    public GetRating(DetailsContext context) {
        this.productIdentifier = context.guide.getProductIdentifier();
        this.type = context.getType();
        this.id = context.getId();
    }

    protected GetRating(String productIdentifier, String type, long id) {
        this.productIdentifier = productIdentifier;
        this.type = type;
        this.id = id;
    }

    @Override
    public Call<Ratings> call() {
        // The argument order differs from the constructor: product identifier, id, then type.
        return api.getRatings(productIdentifier, id, type);
    }
}
