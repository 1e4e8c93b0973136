// Stand-in for androidx.databinding:databinding-adapters' mapper, which no registry here serves:
// it maps no layouts and has no dependencies.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
