/*
 * Delegates to a list of child providers picked at random by weight, falling back to the others
 * when the picked one has no ad. configure builds the children from the parallel arrays pw
 * (weights) and pconf (child specs) through ProviderFactory, so Multi specs can nest.
 */
package app.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vw.SCMView;

public class MultiProvider extends AdProvider {
  public static class WeightedProvider {
    public double weight;
    public AdProvider provider;
  }

  public final List<WeightedProvider> providers = new ArrayList<>();

  public MultiProvider(Context context) {
    super(context);
  }

  @Override
  public void configure(JSONObject config) throws JSONException {
    JSONArray pw = config.getJSONArray("pw");
    JSONArray pconf = config.getJSONArray("pconf");
    // Loops over pw's length; pconf needs at least as many entries, or getJSONObject throws
    // JSONException.
    for (int i = 0; i < pw.length(); i++) {
      WeightedProvider weighted = new WeightedProvider();
      weighted.provider = ProviderFactory.create(context, pconf.getJSONObject(i));
      weighted.weight = pw.getDouble(i);
      providers.add(weighted);
    }
  }


  @Override
  public SCMView.Holder createView(Context context, AdSize adSize, Runnable refreshCallback) {
    // Choose a random ad, weighted by the configured weights.
    ArrayList<WeightedProvider> filtered = new ArrayList<>(providers);
    // Each round draws from the remaining providers, and one that returns null is removed, so each
    // provider is tried at most once per call.
    while (filtered.size() > 0) {
      double sum = 0;
      for (WeightedProvider wap : filtered) {
        sum += wap.weight;
      }
      // Subtracts normalized weights from the draw until it goes negative. Example: weights 1 and
      // 3 give shares 0.25 and 0.75; a draw of 0.4 minus 0.25 leaves 0.15, minus 0.75 goes
      // negative, so index 1 is picked.
      double selected = Math.random();
      int pickedIndex = 0;
      for (; pickedIndex < filtered.size(); pickedIndex++) {
        selected -= filtered.get(pickedIndex).weight / sum;
        if (selected < 0) {
          break;
        }
      }
      // Rounding can leave the draw non-negative after the last share, and if all weights are 0
      // the shares are NaN and never break the loop; both cases pick the last provider.
      if (pickedIndex >= filtered.size()) {
        pickedIndex = filtered.size() - 1;
      }
      AdProvider provider = filtered.get(pickedIndex).provider;
      SCMView.Holder view = provider.createView(context, adSize, refreshCallback);
      if (view != null) {
        return view;
      }
      filtered.remove(pickedIndex);
    }
    return null;
  }
}
