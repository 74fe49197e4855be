/*
 * Builds one search-result row for a contact: an avatar, a two-line name, then message and call
 * buttons, with a divider along the bottom. Both buttons hand their clicks to ContactSearchClick
 * along with this row and a different second argument, so the handler can read the bound contact.
 * setContact stores the ItemContact and fills in the name and avatar, or hides the row when the
 * contact is null.
 */
package com.pritebex.androidphonelauncherpro.view.search.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import app.contactsearch.ContactSearchClick

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.AvatarMessage
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSearchContact

class ItemContactSearch(context:Context):RelativeLayout(context){

    val nameText: TextM
    val messageButton: ImageView
    val divider: View
    val avatar: AvatarMessage
    /**
     * Exposed as a plain field so Java callers can read the contact bound by setContact.
     */
    @JvmField
    var contact: ItemContact?=null
    var contactResult: ViewSearchContact.ContactResult? = null

    init {
        val displayMetrics=resources.displayMetrics
        val screenWidth=displayMetrics.widthPixels
        var tmp=screenWidth*15/100

        avatar= AvatarMessage(context)
        avatar.id=44
        var params=LayoutParams(tmp,tmp)
        tmp=screenWidth/24
        params.setMargins(tmp,tmp,tmp,tmp)
        addView(avatar,params)

        // Button padding is 2.8% of the width and each button is width/10 square. On a 1080 px
        // screen that gives 30 px of padding and 108 px buttons.
        val padding=(screenWidth.toFloat()*2.8f/100).toInt()
        val callButton= ImageView(context)
        callButton.id=45
        callButton.setOnClickListener(
            ContactSearchClick(this,
                0
            )
        )
        callButton.setBackgroundResource(R.drawable.search_ripple_effect)
        callButton.setImageResource(R.drawable.ic_contact_call)
        callButton.setPadding(padding,padding,padding,padding)
        val buttonSize=screenWidth/10
        params= androidx.datastore.preferences.protobuf.a_2.e(buttonSize,buttonSize,21)
        val margin=screenWidth/25
        params.setMargins(margin,0,margin,0)
        params.addRule(CENTER_VERTICAL)
        addView(callButton,params)

        messageButton= ImageView(context)
        messageButton.id=46
        messageButton.setOnClickListener(
            ContactSearchClick(this,
                1
            )
        )
        messageButton.setBackgroundResource(R.drawable.search_ripple_effect)
        messageButton.setImageResource(R.drawable.ic_contact_message)
        messageButton.setPadding(padding,padding,padding,padding)
        // The message button is placed at the start side of the call button, and the rule resolves
        // through the id 45 set above.
        params= LayoutParams(buttonSize,buttonSize)
        params.addRule(START_OF,callButton.id)
        params.setMargins(margin,0,0,0)
        params.addRule(CENTER_VERTICAL)
        addView(messageButton,params)

        nameText= TextM(context)
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth.toFloat()*3.5f/100f)
        nameText.setTextColor(Color.WHITE)
        nameText.setPadding(0,0,margin,0)
        nameText.maxLines=2
        nameText.ellipsize= TextUtils.TruncateAt.END
        nameText.gravity= Gravity.CENTER_VERTICAL
        // The name fills the space between the avatar and the message button at the avatar's
        // height, wrapping to two lines before it is ellipsized.
        params= LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT)
        params.addRule(START_OF,messageButton.id)
        params.addRule(ALIGN_TOP,avatar.id)
        params.addRule(ALIGN_BOTTOM,avatar.id)
        params.addRule(END_OF,avatar.id)
        addView(nameText,params)

        divider= View(getContext())
        divider.setBackgroundColor(resources.getColor(2131099920))
        params= LayoutParams(LayoutParams.MATCH_PARENT,1)
        // The divider starts at 23% of the width (248 px on a 1080 px screen), so it begins to the
        // right of the avatar, which ends at 207 px.
        params.setMargins(screenWidth*23/100,0,margin,0)
        params.addRule(ALIGN_PARENT_BOTTOM)
        addView(divider,params)
    }

    fun setContact(itemContact: ItemContact?){
        contact=itemContact
        // A null contact hides the row, and the previous contact's name and avatar are left as
        // they were.
        if(itemContact==null){
            visibility= View.GONE
            return
        }
        // A row hidden by an earlier null is made visible again, while an INVISIBLE row is left
        // unchanged.
        if(visibility==View.GONE){
            visibility= View.VISIBLE
        }
        nameText.text=itemContact.name
        avatar.setAvatar(itemContact.photo,itemContact.name)
    }
}
