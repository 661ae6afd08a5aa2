// Stands in for the GPUImage library (jp.co.cyberagent.android.gpuimage): a filter that runs the
// filters added to it one after another. This stand-in keeps them in the order they were added.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }
}
