/*
 * Shows the favourite quotes in a vertical list, lets a tap remove one quote and a button clear
 * them all, and warns with a toast when the device has no usable internet. onCreateView gets the
 * view model, passes it to the adapter, and wires both the item click and the clear button to that
 * view model, so each handler only has to notify the adapter after changing the data. The
 * connectivity check runs once per view creation and only informs the user; it never stops the
 * list from showing.
 */
package com.elrorex.quotesapp.ui.fav

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrorex.quotesapp.R

class FavFragment : Fragment() {
    /**
     * Set in onCreateView and used by the adapter and both click handlers; reading it before
     * onCreateView has run throws.
     */
    lateinit var viewModel: FavoritesViewModel
    lateinit var adapter: FavoriteQuotesAdapter

    @SuppressLint("ShowToast")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val favView = inflater.inflate(R.layout.fragment_dashboard, container, false)

        // Scoped to this fragment, so the same instance comes back when the view is recreated
        // while the fragment lives.
        viewModel = ViewModelProviders.of(this).get(FavoritesViewModel::class.java)

        val recyclerViewONfav = favView.findViewById<RecyclerView>(R.id.fav_recycler_view)
        recyclerViewONfav.layoutManager = LinearLayoutManager(context)

        adapter = FavoriteQuotesAdapter(this, viewModel);
        favView.findViewById<RecyclerView>(R.id.fav_recycler_view).adapter = adapter;

        // Removes the tapped quote by its text, then tells the adapter that only that one row went
        // away, so the other rows keep their views and the removal can animate.
        val l = object: FavoriteQuotesAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, item: String) {
                viewModel.removeFavorite(item)
                adapter.notifyItemRemoved(position)
            }
        }

        if (adapter != null) {
            adapter.setOnItemClickListener(l)
        }

        val recyclerViewFAV = favView.findViewById<RecyclerView>(R.id.fav_recycler_view);
        recyclerViewFAV.setHasFixedSize(true)

        // Non-null here because the fragment is attached while onCreateView runs.
        val context: Context = this.context!!
        checkInternetConnection(context)

        // Clearing affects every row at once, so the whole list is redrawn instead of being
        // notified row by row.
        favView.findViewById<Button>(R.id.deletefav).setOnClickListener {
            viewModel.clearFavorites()
            if (adapter != null) {
                adapter.notifyDataSetChanged()
                Toast.makeText(activity, "Removed all favourite quotes", Toast.LENGTH_SHORT).show()
            }
        }
        return favView;
    }

    //check internet
    fun checkInternetConnection(context: Context) {
        //Check internet connection:
        val connectivity: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var connected = false
        // From API 23 up (above 22), the active network must report both the internet and
        // validated capabilities, so a network that is up but has not passed validation still
        // counts as offline.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            val  network = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            if (network != null && network.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && network.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                connected = true
            }
        } else {
            // only the connected state of the active network decides here
            val networkInfo = connectivity.activeNetworkInfo
            if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            }
            if (networkInfo != null) {
                networkInfo.type
            }
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true
            }
        }

        // Only a missing connection shows a toast; a connected device gets no message.
        if (!connected)
            Toast.makeText(context, "Check your internet connection",
                Toast.LENGTH_SHORT).show();
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
