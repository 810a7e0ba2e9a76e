/*
 * Dialog that lists purchase codes in a grid. The constructor keeps a BuyCodeList, and onCreate
 * inflates the layout, attaches a CodeAdapter, feeds it the list's models and wires the close icon
 * to dismiss. CodeAdapter turns each usable model into a string and renders one list_item_code row
 * per string.
 */
package cn.ralravex.shopping.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.model.BuyCodeList;
import cn.ralravex.shopping.util.DefaultUtil;

import java.util.ArrayList;
import java.util.List;

public class BuyCodeDialog extends ProgressDialog implements
		View.OnClickListener {
	private GridView gridView;
	private CodeAdapter adapter;
	private View closeButton;
	private BuyCodeList buyCodeList;

	public BuyCodeDialog(Context context, BuyCodeList buyCodeList) {
		super(context);
		this.buyCodeList = buyCodeList;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_show_code_dialog);
		gridView = (GridView) findViewById(R.id.gv_container);
		closeButton = findViewById(R.id.iv_close);
		
		closeButton.setOnClickListener(this);
		
		adapter = new CodeAdapter();
		gridView.setAdapter(adapter);
		
		// A null list or null data leaves the grid empty, because setCodeModels is not called at
		// all.
		if(this.buyCodeList != null && this.buyCodeList.data != null) {
			adapter.setCodeModels(this.buyCodeList.data);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the close icon is wired to this listener, so every click that reaches here closes
		// the dialog.
		dismiss();
	}
	
	/**
	 * Keeps its own list of code strings, so the rows are built from that list and not from the
	 * models passed in.
	 */
	public class CodeAdapter extends BaseAdapter {
		private List<String> codes = new ArrayList<String>();
		
		/**
		 * A null or empty array keeps the previous codes; otherwise entries that are null or fail
		 * DefaultUtil.isNotEmpty are dropped, so count can be lower than models.length.
		 */
		public void setCodeModels(BuyCodeList.CodeModel[] models) {
			if(models != null && models.length > 0) {
				codes.clear();
				for(int i = 0 ; i < models.length; i++) {
					BuyCodeList.CodeModel model = models[i];
					if(model != null && DefaultUtil.isNotEmpty(model.ppcode)) {
						// Appending an empty string stores the code as a String, whatever type
						// ppcode has.
						codes.add(model.ppcode + "");
					}
				}
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return codes.size();
		}

		@Override
		public Object getItem(int position) {
			return codes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the row positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the grid passes one in, and inflates a new row only when
			// none is given.
			if(convertView == null) {
				convertView = View.inflate(getContext(), R.layout.list_item_code, null);
			}
			
			TextView codeText = (TextView)convertView.findViewById(R.id.tv_code);
			codeText.setText( codes.get(position) + "");
			return convertView;
		}
		
	}
}
