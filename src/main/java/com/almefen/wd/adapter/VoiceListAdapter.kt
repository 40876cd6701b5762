/*
 * Binds each VoiceListBean of the shared list to a row showing the recognised words, the
 * translations joined by line breaks, and a speaker icon. The list is read live, so its owner must
 * call a notify method after changing it. Tapping the speaker hands the row's speak URL and its
 * icon view to the shared player.
 */
package com.almefen.wd.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.audio.AudioPlayer

import com.lib.wd.R
import com.lib.wd.bean.VoiceListBean

/**
 * One row per recognised sentence: the words heard, their translation and a speaker that plays
 * the translation's audio.
 */
class VoiceListAdapter(private val rows: List<VoiceListBean>, private val player: AudioPlayer) :
    RecyclerView.Adapter<VoiceListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val source: TextView = view.findViewById(R.id.tv_source)
        val result: TextView = view.findViewById(R.id.tv_result)
        val sound: ImageView = view.findViewById(R.id.iv_sound)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_voice_list, parent, false))

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val translate = rows[position].Translate
        holder.source.text = translate?.query
        // Example: translations ["hi", "hello"] show as two lines; a null Translate leaves both
        // texts empty.
        holder.result.text = translate?.translations?.joinToString("\n")
        holder.sound.setOnClickListener { player.play(it.context, translate?.speakUrl, holder.sound) }
    }
}
