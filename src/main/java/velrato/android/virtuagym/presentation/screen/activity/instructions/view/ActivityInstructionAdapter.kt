/*
 * Binds a list of activity instructions to rows, each showing its 1-based position in a circled
 * character beside the instruction text. Rows come from the list handed to setInstructions, which
 * replaces the whole list and redraws every row.
 */
package velrato.android.virtuagym.presentation.screen.activity.instructions.view

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.diffCallback
import velrato.android.common.extensions.inflate

import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.presentation.widget.circle.BrandAwareCircledCharacter
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * Displays a numbered list of [ActivityInstruction]s.
 */
class ActivityInstructionAdapter @Inject constructor() :
    ListAdapter<ActivityInstruction, RecyclerView.ViewHolder>(diffCallback { oldItem, newItem -> oldItem == newItem }) {

    // Backs both the item count and binding; it is empty until setInstructions is called, so no
    // rows show before then.
    private var instructions: List<ActivityInstruction> = ArrayList()

    override fun getItemCount() = instructions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val instruction = instructions[position]
        // The cast holds because onCreateViewHolder creates only this holder type.
        val itemViewHolder = holder as ActivityInstructionItemViewHolder

        // Positions start at zero, so the third row, position 2, is labelled 3.
        val instructionNumber = position + 1

        itemViewHolder.itemView.findViewById<BrandAwareCircledCharacter>(R.id.item_number).setCharacter(
            instructionNumber.toString()
        )
        itemViewHolder.itemView.findViewById<TextView>(R.id.item_instruction).text = instruction.text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.activity_instruction_item)
        return ActivityInstructionItemViewHolder(view)
    }

    fun setInstructions(instructions: List<ActivityInstruction>) {
        this.instructions = instructions
        notifyDataSetChanged()
    }
}
