/*
 * Arranges the views of a NativeAdDialog.Views holder into one of two LinearLayout trees: a
 * side-by-side wide form, or a single centered column when space is narrow. Sizes are given in dp
 * and converted through DensityUtils. Both builders attach the same ten holder views once each and
 * return the root. Each holder view must therefore have no parent before a build call, because
 * Android throws when a view that has a parent is added again. isStacked reports false.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import app.support.DensityUtils;
import app.util.text.TextHelper;

public class DefaultAlertLayout implements NativeAdDialog.LayoutProvider {
   @Override
   public ViewGroup buildWideLayout(Context context, NativeAdDialog.Views holder) {
      LinearLayout tree = TextHelper.createLinearLayout(context, 1);
      tree.setPadding(DensityUtils.dpToPx(8.0F), DensityUtils.dpToPx(8.0F), DensityUtils.dpToPx(8.0F), DensityUtils.dpToPx(8.0F));
      // -1 and -2 are LayoutParams MATCH_PARENT and WRAP_CONTENT; root makes the image-and-details
      // row span the full width.
      LayoutParams root = new LayoutParams(-1, -2);
      LinearLayout left = TextHelper.createLinearLayout(context, 0);
      LayoutParams rowParams = new LayoutParams(-2, -2);
      LinearLayout imageParent = TextHelper.createLinearLayout(context, 1);
      // The image is a fixed 112dp square with the credit text centered below it (gravity 1 is
      // CENTER_HORIZONTAL), and together they form the left column.
      LayoutParams imageParams = new LayoutParams(DensityUtils.dpToPx(112.0F), DensityUtils.dpToPx(112.0F));
      imageParams.bottomMargin = DensityUtils.dpToPx(8.0F);
      imageParent.addView(holder.image, imageParams);
      LayoutParams creditTextParams = new LayoutParams(-2, -2);
      creditTextParams.gravity = 1;
      imageParent.addView(holder.creditText, creditTextParams);
      left.addView(imageParent, rowParams);
      LayoutParams rightParams = new LayoutParams(-1, -2);
      rightParams.leftMargin = DensityUtils.dpToPx(16.0F);
      LinearLayout right = TextHelper.createLinearLayout(context, 1);
      LayoutParams titleRowParams = new LayoutParams(-1, -2);
      LinearLayout titleRow = TextHelper.createLinearLayout(context, 0);
      // Width 0 with weight 1 lets the title take whatever width the close button leaves in the
      // row.
      LayoutParams titleParams = new LayoutParams(0, -2);
      titleParams.weight = 1.0F;
      titleRow.addView(holder.title, titleParams);
      // Visibility 4 is INVISIBLE: the title is hidden but still takes up its space, which keeps
      // the close button at the end of the row.
      holder.title.setVisibility(4);
      LayoutParams closeParams = new LayoutParams(-2, -2);
      titleRow.addView(holder.closeButton, closeParams);
      right.addView(titleRow, titleRowParams);
      LayoutParams textParams = new LayoutParams(-1, -2);
      textParams.bottomMargin = DensityUtils.dpToPx(16.0F);
      right.addView(holder.text, textParams);
      LayoutParams advertiserParams = new LayoutParams(-1, -2);
      right.addView(holder.advertiser, advertiserParams);
      LayoutParams cta1Params = new LayoutParams(-1, -2);
      cta1Params.bottomMargin = DensityUtils.dpToPx(16.0F);
      right.addView(holder.callToAction, cta1Params);
      LayoutParams cta2Params = new LayoutParams(-2, -2);
      right.addView(holder.buttons, cta2Params);
      // The right column sits 16dp from the image column and stacks the title row, text,
      // advertiser, call to action and buttons in that order.
      left.addView(right, rightParams);
      tree.addView(left, root);
      // Disclaimer and alert text go below the whole row, spanning the outer tree rather than the
      // right column.
      LayoutParams disclaimerParams = new LayoutParams(-2, -2);
      disclaimerParams.bottomMargin = DensityUtils.dpToPx(26.0F);
      disclaimerParams.gravity = 1;
      tree.addView(holder.disclaimer, disclaimerParams);
      LayoutParams alertTextParams = new LayoutParams(-1, -2);
      alertTextParams.topMargin = DensityUtils.dpToPx(8.0F);
      tree.addView(holder.alertText, alertTextParams);
      return tree;
   }

   @Override
   public boolean isStacked() {
      return false;
   }

   @Override
   public ViewGroup buildNarrowLayout(Context context, NativeAdDialog.Views holder) {
      // The narrow form builds its root directly: vertical orientation (1), children centered
      // horizontally, and 8dp padding on all sides.
      LinearLayout mainLayout = new LinearLayout(context);
      mainLayout.setOrientation(1);
      mainLayout.setGravity(1);
      mainLayout.setPadding(DensityUtils.dpToPx(8.0F), DensityUtils.dpToPx(8.0F), DensityUtils.dpToPx(8.0F), DensityUtils.dpToPx(8.0F));
      LayoutParams params = new LayoutParams(-2, -2);
      // Gravity 5 is RIGHT, so the close button sits at the top right while everything else stays
      // centered.
      params.gravity = 5;
      mainLayout.addView(holder.closeButton, params);
      LayoutParams disclaimerParams = new LayoutParams(-2, -2);
      disclaimerParams.bottomMargin = DensityUtils.dpToPx(26.0F);
      mainLayout.addView(holder.disclaimer, disclaimerParams);
      LayoutParams titleParams = new LayoutParams(-1, -2);
      titleParams.setMargins(DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), 0);
      mainLayout.addView(holder.title, titleParams);
      // Title, text, advertiser and call to action share 16dp side margins; the text and the alert
      // text are also center-aligned inside their full-width boxes.
      LayoutParams textParams = TextHelper.layoutParamsGravity(holder.title, 1, -1, -2);
      textParams.setMargins(DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(16.0F));
      mainLayout.addView(holder.text, textParams);
      holder.text.setGravity(1);
      LayoutParams imageParams = new LayoutParams(DensityUtils.dpToPx(112.0F), DensityUtils.dpToPx(112.0F));
      imageParams.bottomMargin = DensityUtils.dpToPx(16.0F);
      mainLayout.addView(holder.image, imageParams);
      LayoutParams cta1Params = new LayoutParams(-1, -2);
      cta1Params.setMargins(DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), 0);
      mainLayout.addView(holder.advertiser, cta1Params);
      LayoutParams cta2Params = TextHelper.layoutParamsGravity(holder.advertiser, 1, -1, -2);
      cta2Params.setMargins(DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(8.0F));
      mainLayout.addView(holder.callToAction, cta2Params);
      LayoutParams creditTextParams = TextHelper.layoutParamsGravity(holder.callToAction, 1, -2, -2);
      creditTextParams.bottomMargin = DensityUtils.dpToPx(16.0F);
      mainLayout.addView(holder.creditText, creditTextParams);
      LayoutParams btnsParams = new LayoutParams(-2, -2);
      mainLayout.addView(holder.buttons, btnsParams);
      LayoutParams alertTextParams = new LayoutParams(-1, -2);
      alertTextParams.topMargin = DensityUtils.dpToPx(16.0F);
      mainLayout.addView(holder.alertText, alertTextParams);
      holder.alertText.setGravity(1);
      return mainLayout;
   }
}
