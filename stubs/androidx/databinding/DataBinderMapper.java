// Stand-in for androidx.databinding:databinding-runtime's DataBinderMapper, which no registry
// here serves: only the member that this app's DataBinderMapperImpl overrides.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the library class, this stub declares none of its abstract methods for looking up
 * bindings.
 */
public abstract class DataBinderMapper {
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
