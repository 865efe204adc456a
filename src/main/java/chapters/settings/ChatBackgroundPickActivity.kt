/*
 * Lets the user choose a chat background from a two-column grid and saves the choice. The fixed
 * option list goes to ChatBgAdapter, and the entry matching config.chatBgRes starts checked. Taps
 * return through ChatBgListener to move the check. OK stores the checked drawable in config and
 * storage, then closes the screen.
 */
package chapters.settings

import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.voipscan.R
import com.melrodor.base.Config
import instruments.MelroDorApplication
import javax.inject.Inject
import storage.PreferenceStorage
import ui.BaseVSActivity

class ChatBackgroundPickActivity : BaseVSActivity(), ChatBgListener {

    @Inject
    lateinit var config: Config

    @Inject
    lateinit var storage: PreferenceStorage

    override fun onBgTap(model: ChatBgItemView) {
        adapter.pickBg(model)
    }

    lateinit var adapter: ChatBgAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that config and storage are filled before they
        // are read below.
        inject()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_chat_bg)
        adapter = ChatBgAdapter(this, this)
        findViewById<RecyclerView>(R.id.list).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.list).adapter = adapter

        findViewById<Button>(R.id.ok_btn).setOnClickListener {
            val checked = adapter.getChecked()
            // If nothing is checked, the default chat_bg drawable is stored.
            config.chatBgRes = checked?.bgRes ?: R.drawable.chat_bg
            storage.setChatBg(config.chatBgRes)
            finish()
        }
        adapter.setItems(initBgList())
        // This runs after setItems because it searches only the data already loaded.
        adapter.checkByRes(config.chatBgRes)
    }

    private fun initBgList(): List<ChatBgItemView> {
        return listOf(
                ChatBgItemView(R.drawable.chat_bg, false),
                ChatBgItemView(R.drawable.chat_bg_black, false)
        )
    }

    private fun inject() {
        MelroDorApplication.applicationComponent.inject(this)
    }


}
