/*
 * Lists the doctor's leaves from ManageLeavesViewModel.leaves and redraws from the view model's
 * state LiveData: Loading and Idle toggle the progress bar, Loaded rebinds the list, and Removed
 * animates one row out and may show a server dialog. Adding and editing open AddLeaveActivity for
 * a result, and RESULT_OK under either request code fetches the list again. The adapter keeps no
 * list of its own and reads the view model's list on every call.
 */
package com.daltetix.consultation.account.manageLeave

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.dialog.DialogData
import unnamed.ActivityManageLeavesBinding
import unnamed.ManageLeavesState

/**
 * The doctor's leaves: the list (ManageLeavesViewModel.fetchLeaves), delete one (removeLeave), add
 * one or edit one (AddLeaveActivity for a result, then the list is fetched again).
 */
class ManageLeavesActivity : AppCompatActivity() {
    private lateinit var binding: ActivityManageLeavesBinding
    private lateinit var viewModel: ManageLeavesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManageLeavesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarLayout.toolbar)
        supportActionBar?.setTitle(R.string.manage_leave)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Scoped to this activity, so the view model and its leaves list survive a configuration
        // change.
        viewModel = ViewModelProvider(this).get(ManageLeavesViewModel::class.java)
        binding.rvLeaves.layoutManager = LinearLayoutManager(this)
        binding.rvLeaves.adapter = LeaveAdapter()
        binding.btnAddLeave.setOnClickListener { AddLeaveActivity.Companion().start(this, REQUEST_ADD_LEAVE) }
        // The observer is tied to this activity's lifecycle, so render runs only while the screen
        // is started.
        viewModel.state.observe(this) { render(it) }
        viewModel.fetchLeaves()
    }

    private fun render(state: ManageLeavesState) {
        when (state) {
            is ManageLeavesState.Loading -> binding.progressBar.visibility = View.VISIBLE
            is ManageLeavesState.Idle -> binding.progressBar.visibility = View.GONE
            is ManageLeavesState.Loaded -> {
                // Every row is rebound, since the list from a fetch is not compared with the one
                // shown before.
                binding.rvLeaves.adapter?.notifyDataSetChanged()
                showEmptyText()
            }
            is ManageLeavesState.Removed -> {
                // The view model has already taken the leave out of its list at this position, so
                // the adapter's count agrees with the removal animation.
                binding.rvLeaves.adapter?.notifyItemRemoved(state.position)
                showEmptyText()
                // A null data means the removal came without a dialog.
                state.data?.let { showDialog(it) }
            }
        }
    }

    private fun showEmptyText() {
        val empty = viewModel.leaves.isEmpty()
        binding.tvEmpty.visibility = if (empty) View.VISIBLE else View.GONE
        // The text is set even while hidden, and the server's popup description takes precedence
        // over the local no_leaves string.
        binding.tvEmpty.text = viewModel.popupInfo?.description ?: getString(R.string.no_leaves)
    }

    private fun showDialog(data: DialogData) {
        AlertDialog.Builder(this)
            .setTitle(data.header)
            .setMessage(data.description)
            .setPositiveButton(data.confirmCta ?: "OK", null)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result such as backing out of the editor, leaves
        // the list as it is.
        if ((requestCode == REQUEST_ADD_LEAVE || requestCode == REQUEST_EDIT_LEAVE) && resultCode == Activity.RESULT_OK) {
            viewModel.fetchLeaves()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class LeaveAdapter : RecyclerView.Adapter<LeaveAdapter.ViewHolder>() {
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_leave_name)
            val period: TextView = view.findViewById(R.id.tv_leave_period)
            val edit: Button = view.findViewById(R.id.btn_edit_leave)
            val delete: Button = view.findViewById(R.id.btn_delete_leave)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_leave, parent, false))

        /**
         * Read from the view model on each call, so the count follows its current list.
         */
        override fun getItemCount(): Int = viewModel.leaves.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val leave = viewModel.leaves[position]
            holder.name.text = leave.name
            holder.period.text = "${leave.startTime} – ${leave.endTime}"
            holder.edit.setOnClickListener {
                // The editor receives the leave captured when this row was bound.
                AddLeaveActivity.Companion().startForEdit(this@ManageLeavesActivity, leave, REQUEST_EDIT_LEAVE)
            }
            // The position is read when the button is tapped, not when the row was bound, so after
            // earlier rows are removed the tap still targets the row it sits on.
            holder.delete.setOnClickListener { viewModel.removeLeave(holder.adapterPosition) }
        }
    }

    companion object {
        /**
         * Add and edit use separate codes, though onActivityResult fetches again after either.
         */
        const val REQUEST_ADD_LEAVE = 4101
        const val REQUEST_EDIT_LEAVE = 4102

        fun start(context: Context) {
            context.startActivity(Intent(context, ManageLeavesActivity::class.java))
        }
    }
}
