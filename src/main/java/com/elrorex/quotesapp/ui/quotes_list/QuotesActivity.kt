/*
 * Shows a paged list that mixes six ad placeholders with wallpaper quote entries read once from
 * the Firestore collection named by the app tag. onCreateView fills the list with the ads,
 * attaches the adapter with a snap helper, and starts the query; the query's success callback then
 * applies each document change to the list and reshuffles everything. The Refresh menu item
 * reshuffles the loaded list again, and the home button pops the back stack. onResume and onPause
 * turn the action bar's up arrow on and off, so it shows only while this fragment is in front.
 */
package com.elrorex.quotesapp.ui.quotes_list

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper

import com.elrorex.quotesapp.Model.Quotes_Walpaper
import com.elrorex.quotesapp.R
import com.elrorex.quotesapp.store.AppSettings
import com.elrorex.quotesapp.ui.fav.FavoritesViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

import java.util.Collections

class QuotesActivity : Fragment() {

    lateinit var adapter: QuotesAdapter
    /**
     * Holds both AdRequest placeholders and Quotes_Walpaper entries, hence the element type Any;
     * the adapter is built with this list, and each change to it here is followed by a notify
     * call.
     */
    val quotes = ArrayList<Any>()
    private var firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    /**
     * Built when the fragment is constructed, so AppSettings.getAppTag() must already return a
     * non-null tag at that point, or construction throws.
     */
    private var quotesQuery: Query = firestore.collection(AppSettings.getAppTag()!!)
    private lateinit var favViewModel: FavoritesViewModel

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)

        val quotesView = inflater.inflate(R.layout.fragment_quotes, container, false)
        val context: Context = this.context!!
        checkInternetConnection(context)

        val adView = quotesView.findViewById<AdView>(R.id.adViewx)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        favViewModel = ViewModelProviders.of(this).get(FavoritesViewModel::class.java)

        val recyclerView = quotesView.findViewById<RecyclerView>(R.id.quotes_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = QuotesAdapter(this, quotes, favViewModel)

        // get() reads the collection once and keeps no listener open. Its callback runs on the
        // main thread after onCreateView has returned, so the clear-and-add of the ads below has
        // already happened and cannot wipe the quotes.
        quotesQuery.get().addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
            override fun onSuccess(querySnapshot: QuerySnapshot) {
                for (change in querySnapshot.documentChanges) {
                    val doc = change.document

                    if (change.type == DocumentChange.Type.ADDED) {
                        // A missing field becomes an empty string, so the entry never holds null.
                        val walpaper_url = Quotes_Walpaper()
                        walpaper_url.imageUrl = doc.getString("imageUrl") ?: ""
                        walpaper_url.imageId =doc.getString("imageId") ?: ""

                        // The id comes from the URL's hash, so two documents with the same
                        // imageUrl get the same id.
                        walpaper_url.id = walpaper_url.imageUrl.hashCode()
                        quotes.add(walpaper_url);

                        if (adapter != null) {
                            adapter.notifyItemInserted(quotes.indexOf(walpaper_url))
                        }
                    }

                    if (change.type == DocumentChange.Type.MODIFIED) {

                        val walpaper_url = Quotes_Walpaper()
                        walpaper_url.imageUrl = doc.getString("imageUrl") ?: ""
                        walpaper_url.imageId =doc.getString("imageId") ?: ""

                        walpaper_url.id = walpaper_url.imageUrl.hashCode()
                        // The position is found by indexOf on a newly built object, so the match
                        // depends on how Quotes_Walpaper defines equality, not on object identity.
                        var changewalpaper_url_postion = quotes.indexOf(walpaper_url)
                        quotes[changewalpaper_url_postion] = walpaper_url

                        if (adapter != null) {
                            adapter.notifyItemChanged(changewalpaper_url_postion)
                        }
                    }

                    if (change.type == DocumentChange.Type.REMOVED) {
                        val walpaper_url = Quotes_Walpaper()
                        walpaper_url.imageUrl = doc.getString("imageUrl") ?: ""
                        walpaper_url.imageId = doc.getString("imageId") ?: ""

                        walpaper_url.id = walpaper_url.imageUrl.hashCode()
                        // The position is read before removal, because afterwards indexOf no
                        // longer finds the entry.
                        var deletewalpaper_url_postion = quotes.indexOf(walpaper_url)
                        quotes.remove(walpaper_url)

                        if (adapter != null) {
                            adapter.notifyItemRemoved(deletewalpaper_url_postion)
                        }

                    }
                }
                // Every entry, ads included, is shuffled after all changes are applied, so the
                // per-row notifications above are followed by a full redraw in the new order.
                Collections.shuffle(quotes)
                adapter.notifyDataSetChanged()
            }
        })

        // Six ad placeholders are added before any quote arrives. The shuffle below places them at
        // random positions among one another. Quotes are appended after them later. The list outlives
        // a recreated view, so it is emptied first.
        quotes.clear()
        quotes.add(AdRequest.Builder().build())
        quotes.add(AdRequest.Builder().build())
        quotes.add(AdRequest.Builder().build())
        quotes.add(AdRequest.Builder().build())
        quotes.add(AdRequest.Builder().build())
        quotes.add(AdRequest.Builder().build())
        Collections.shuffle(quotes);

        // The adapter is attached after the ads are in the list, so the first layout already has
        // items to show.
        quotesView.findViewById<RecyclerView>(R.id.quotes_recycler_view).adapter = adapter;
        // Makes scrolling settle on one item at a time, which gives the list a page-by-page swipe.
        PagerSnapHelper().attachToRecyclerView(quotesView.findViewById<RecyclerView>(R.id.quotes_recycler_view))
        quotesView.findViewById<RecyclerView>(R.id.quotes_recycler_view).setHasFixedSize(true);

        return quotesView;
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // This method inflates nothing, so the menu must already contain the Refresh item; the
        // method only makes that item visible.
        val refresh = menu.findItem(R.id.Refresh)
        refresh.setVisible(true)
        return super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onResume() {
        super.onResume()
        // Requires the host to be an AppCompatActivity that has a support action bar; otherwise
        // the cast or the !! throws.
        val activity = this.activity!! as AppCompatActivity
        val actionbar: ActionBar = activity.supportActionBar!!
        actionbar.setDisplayHomeAsUpEnabled(true)
        actionbar.setDisplayShowHomeEnabled(true)
    }

    override fun onPause() {
        super.onPause()
        // Undoes onResume, so the up arrow is gone once another screen takes over.
        val activity = this.activity!! as AppCompatActivity
        val actionbar: ActionBar = activity.supportActionBar!!
        actionbar.setDisplayHomeAsUpEnabled(false)
        actionbar.setDisplayShowHomeEnabled(false)
    }

    fun checkInternetConnection(context: Context) {
        //Check internet connection:
        val connectivity: ConnectivityManager =context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var connected = false
        // Uses the same rule as the favourites screen: on API 23 and later the active network must
        // be both internet-capable and validated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            val  network = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            if (network != null && network.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && network.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                connected = true
            }
        } else {
            // only the connected state of the active network decides here
            val networkInfo = connectivity.activeNetworkInfo
            if (networkInfo != null && networkInfo.type==ConnectivityManager.TYPE_WIFI) {
            }
            if (networkInfo != null) {
                networkInfo.type
            }
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true
            }
        }

        // This message is longer than the favourites one because this screen loads its content
        // over the network.
        if (!connected)
            Toast.makeText(context, "This app work on internet\nCheck your internet connection",
                Toast.LENGTH_SHORT).show();
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onResume arrives as android.R.id.home, and popping the back
        // stack returns to the previous entry.
        if (item.itemId == android.R.id.home) {
            val manager = fragmentManager!!
            manager.popBackStack()
        }
        // Refresh only reorders the entries that are already loaded; it starts no new query.
        if (item.itemId == R.id.Refresh) {
            if(quotes != null) {
                if(adapter != null) {
                    Collections.shuffle(quotes);
                    adapter.notifyDataSetChanged()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
