/*
 * Lays out the feedback dialog's shared views in two arrangements made of nested LinearLayouts.
 * buildLayout puts the fixed-size image beside a centered column of titles, bodies and action
 * view, while buildCompactLayout stacks everything in one centered column with the image between
 * the upper and lower text. Both begin with the header row from buildHeaderRow and end with the
 * footer view. Every view in DialogLayouts.Views is added to a parent, so one Views instance can
 * feed one built layout at a time, because Android's addView throws for a child that already has a
 * parent.
 */
package app.core;

import static app.support.DensityUtils.dpToPx;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FeedbackLayoutFactory implements DialogLayouts.Factory {

  @Override
  public ViewGroup buildLayout(Context context, DialogLayouts.Views views) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Every size passes through dpToPx, so the numbers here are dp; 8dp of padding frames the
    // whole dialog.
    layout.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    // The header row spans the full width so its weighted spacer can push the end view to the
    // right edge.
    lp.bottomMargin = dpToPx(8);
    layout.addView(buildHeaderRow(context, views), lp);

    lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // The top view keeps its own size and is centered, with a 34dp gap before the content (42dp in
    // the compact layout).
    lp.bottomMargin = dpToPx(34);
    lp.gravity = Gravity.CENTER_HORIZONTAL;
    layout.addView(views.topView, lp);

    // These params belong to infoLayout, which is added only at the end of this block, once its
    // column is filled.
    lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout infoLayout = new LinearLayout(context);
    infoLayout.setOrientation(LinearLayout.HORIZONTAL);
    // The image is a fixed 112dp square at the start of the horizontal row.
    LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(dpToPx(112), dpToPx(112));
    infoLayout.addView(views.imageView, itemLp);

    LinearLayout.LayoutParams columnLp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // MATCH_PARENT in a horizontal row after the 112dp image lets the column take the remaining
    // width, 8dp away from the image.
    columnLp.leftMargin = dpToPx(8);
    LinearLayout vertGroup = new LinearLayout(context);
    vertGroup.setOrientation(LinearLayout.VERTICAL);
    vertGroup.setGravity(Gravity.CENTER_HORIZONTAL);

    itemLp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // Titles get 16dp side margins and no bottom margin, while bodies add 16dp below, so each
    // title sits right on its body and the two pairs are 16dp apart.
    itemLp.setMargins(dpToPx(16), 0, dpToPx(16), 0);
    vertGroup.addView(views.upperTitleView, itemLp);

    // Gravity centers the content inside the full-width view; setting it after addView works as
    // well as setting it before.
    views.upperTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
    itemLp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    itemLp.setMargins(dpToPx(16), 0, dpToPx(16), dpToPx(16));
    vertGroup.addView(views.upperBodyView, itemLp);

    views.upperBodyView.setGravity(Gravity.CENTER_HORIZONTAL);
    itemLp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    itemLp.setMargins(dpToPx(16), 0, dpToPx(16), 0);
    vertGroup.addView(views.lowerTitleView, itemLp);

    views.lowerTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
    itemLp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    itemLp.setMargins(dpToPx(16), 0, dpToPx(16), dpToPx(16));
    vertGroup.addView(views.lowerBodyView, itemLp);

    views.lowerBodyView.setGravity(Gravity.CENTER_HORIZONTAL);
    itemLp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // The action view keeps its own size and is centered by the column's CENTER_HORIZONTAL
    // gravity.
    vertGroup.addView(views.actionView, itemLp);
    infoLayout.addView(vertGroup, columnLp);
    layout.addView(infoLayout, lp);

    lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // Unlike in the compact layout, the footer's own gravity is left unchanged here.
    lp.topMargin = dpToPx(8);
    layout.addView(views.footerView, lp);
    return layout;
  }

  public final ViewGroup buildHeaderRow(Context context, DialogLayouts.Views views) {
    LinearLayout row = new LinearLayout(context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    row.addView(views.headerStartView, lp);

    // Flexible spacer pushing the second header view to the end.
    lp = new LinearLayout.LayoutParams(0, 0);
    // A 0x0 view with weight 1 absorbs all leftover width; without it the end view would sit right
    // after the start view.
    lp.weight = 1.0f;
    row.addView(new View(context), lp);

    lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    row.addView(views.headerEndView, lp);
    return row;
  }

  @Override
  public ViewGroup buildCompactLayout(Context context, DialogLayouts.Views dialogViews) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Centers the wrap-content children: the top view, the image and the action view.
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    layout.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.bottomMargin = dpToPx(16);
    layout.addView(buildHeaderRow(context, dialogViews), lp);

    lp =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.bottomMargin = dpToPx(42);
    layout.addView(dialogViews.topView, lp);
    lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.setMargins(dpToPx(16), 0, dpToPx(16), 0);
    layout.addView(dialogViews.upperTitleView, lp);
    dialogViews.upperTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
    lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.setMargins(dpToPx(16), 0, dpToPx(16), dpToPx(16));
    layout.addView(dialogViews.upperBodyView, lp);
    dialogViews.upperBodyView.setGravity(Gravity.CENTER_HORIZONTAL);

    // In this layout the image sits between the upper and lower text, a 112dp square with 16dp
    // below it.
    lp =
        new LinearLayout.LayoutParams(dpToPx(112), dpToPx(112));
    lp.bottomMargin = dpToPx(16);
    layout.addView(dialogViews.imageView, lp);

    lp =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.setMargins(dpToPx(16), 0, dpToPx(16), 0);
    layout.addView(dialogViews.lowerTitleView, lp);
    dialogViews.lowerTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
    lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.setMargins(dpToPx(16), 0, dpToPx(16), dpToPx(16));
    layout.addView(dialogViews.lowerBodyView, lp);
    dialogViews.lowerBodyView.setGravity(Gravity.CENTER_HORIZONTAL);
    lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    layout.addView(dialogViews.actionView, lp);

    lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.topMargin = dpToPx(16);
    layout.addView(dialogViews.footerView, lp);
    // Here the footer also centers its own content.
    dialogViews.footerView.setGravity(Gravity.CENTER_HORIZONTAL);
    return layout;
  }

  @Override
  public boolean showsTitle() {
    return false;
  }
}
