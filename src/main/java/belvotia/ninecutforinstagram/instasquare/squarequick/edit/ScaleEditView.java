/*
 * Wraps a horizontal RecyclerView backed by a ScaleAdapter, plus an optional confirm button. Its
 * setters forward the confirm listener, the item listener and the selected index to those views.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import belvotia.ninecutforinstagram.R;

/**
 * Horizontal strip of ScaleAdapter items with a confirm button; selection and item clicks
 * are handled by the adapter.
 */
public class ScaleEditView extends FrameLayout {

    private RecyclerView recyclerView;
    private ScaleAdapter scaleAdapter;
    private LinearLayoutManager layoutManager;
    private FrameLayout confirmButton;



    /**
     * Read by initViews, so the constructor stores it before inflating.
     */
    private boolean enableConfirm = true;

    public ScaleEditView(Context context,boolean enableConfirm) {
        super(context);
        this.enableConfirm = enableConfirm;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.layout_scale_edit,this,true);
        confirmButton = findViewById(R.id.btn_confirm);
        // A disabled button is GONE and takes no space, but setConfirmClickListener still attaches
        // to it.
        confirmButton.setVisibility(enableConfirm ? VISIBLE : GONE);

        recyclerView = findViewById(R.id.scale_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        scaleAdapter = new ScaleAdapter(getContext());

        recyclerView.setAdapter(scaleAdapter);


    }

    public void setConfirmClickListener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setOnItemClickListener(ScaleAdapter.OnBackgroundSelectedListener listener) {
        scaleAdapter.setListener(listener);
    }

    public void setSelectPos(int pos) {
        scaleAdapter.setSelectedIndex(pos);
    }


}
