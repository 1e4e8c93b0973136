/*
 * Registers the base-adapters data binding mapper as the single dependency mapper; this mapper's
 * own layout lookup table starts empty.
 */
package com.garsavio.bill;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  private static final SparseIntArray LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    List<androidx.databinding.DataBinderMapper> result =
        new ArrayList<androidx.databinding.DataBinderMapper>(1);
    // The list is sized for exactly this one dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
