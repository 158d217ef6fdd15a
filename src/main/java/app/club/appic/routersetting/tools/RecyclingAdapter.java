package app.club.appic.routersetting.tools;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.club.appic.routersetting.R;

import java.util.ArrayList;

/**
 * Router list adapter with a text filter on brand and model. The shown rows always come from
 * shownDataList, which the filter replaces.
 */
public class RecyclingAdapter extends RecyclerView.Adapter<RecyclingAdapter.MyViewHolder> implements Filterable {
    private ArrayList<Router> shownDataList;
    private ArrayList<Router> filteredDataList;

    /**
     * Snapshot taken in the constructor and again in updateDataAfterLoading. The filter searches
     * this list, and clearing the filter shows it.
     */
    private ArrayList<Router> copyList;// unfiltered copy of the latest full list

    private Filter myFilter = new RecordFilter();

    private class RecordFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            filteredDataList = new ArrayList<>();

            // A null or empty query restores the full snapshot.
            if (constraint == null || constraint.length() == 0) {
                results.values = copyList;
                results.count = copyList.size();
            } else {

                // Searches the whole list, so a shorter query widens the result again.
                for (Router router : copyList) {

                    // Case-insensitive substring match on brand or model, with the query trimmed.
                    // For example, " ab" matches model "XAB-1". Brand and model must not be null.
                    if ((router.getBrand().toLowerCase().contains(constraint.toString().toLowerCase().trim())) ||
                            (router.getModel().toLowerCase().contains(constraint.toString().toLowerCase().trim()))
                    ) {
                        filteredDataList.add(router);
                    }
                }

                results.values = filteredDataList;
                results.count = filteredDataList.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // The result becomes the shown list. Filter delivers this on the UI thread.
            shownDataList = (ArrayList<Router>) filterResults.values;

            notifyDataSetChanged();
        }

    }


    @Override
    public Filter getFilter() {
        if (myFilter == null) {
            myFilter = new RecordFilter();
        }
        return myFilter;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView routerBrand;
        public TextView routerModel;
        public TextView defaultUserName;
        public TextView defaultPassword;

        public MyViewHolder(View view) {
            super(view);
            routerBrand = view.findViewById(R.id.brand);
            routerModel = view.findViewById(R.id.model);
            defaultUserName = view.findViewById(R.id.default_userName);
            defaultPassword = view.findViewById(R.id.default_password);
        }
    }

    public RecyclingAdapter(ArrayList<Router> myDataList) {
        shownDataList = myDataList;
        filteredDataList = shownDataList;

        // keep an unfiltered copy used when the filter is cleared
        copyList = new ArrayList<>();
        copyList.addAll(shownDataList);

    }

    @Override
    public int getItemCount() {
        // The count follows the shown list, filtered or not.
        return shownDataList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Router router = shownDataList.get(position);
        holder.routerBrand.setText(router.getBrand());
        holder.routerModel.setText(router.getModel());
        holder.defaultPassword.setText(router.getDefaultPassword());
        holder.defaultUserName.setText(router.getDefaultUserName());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false);
        return new MyViewHolder(myView);
    }

    /**
     * Replaces the shown list and the unfiltered copy.
     */
    public void updateDataAfterLoading(ArrayList<Router> routers) {
        shownDataList = routers;
        copyList = new ArrayList<>(routers);
        this.notifyDataSetChanged();
    }


}
