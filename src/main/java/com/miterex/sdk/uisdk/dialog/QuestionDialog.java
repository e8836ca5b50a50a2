/*
 * Lists secret questions from a JSON object keyed by numeric id and reports the one the user taps.
 * The constructor picks the English or default text key from the language preference, builds the
 * question list and leaves out the id given as current. The adapter renders that list, and a tap
 * dismisses the dialog and passes the slot number (order) and the chosen Question to the listener.
 */
package com.miterex.sdk.uisdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.model.res.SecretQuestionRes;
import com.miterex.sdk.utils.CacheUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDialog extends Dialog {
	private LayoutInflater mInflater;
	private ListView lvQuestion;
	private List<Question> questionList = new ArrayList<QuestionDialog.Question>();
	private SecretQuestionRes questionListRawData;
	private QuestionSelectListener listener;
	private int order;
	private int currentQuestionId;
	/**
	 * Text key inside each question entry; it stays "my" unless the language preference equals the
	 * English id.
	 */
	private String lkey ="my";
	public QuestionDialog(Context context, SecretQuestionRes body,int order,int currentQestionId) {
		super(context);
		setContentView(R.layout.question_layout);
		setTitle(getContext().getString(R.string.select_question));
		questionListRawData = body;
		this.order=order;
		this.currentQuestionId = currentQestionId;
		mInflater = (LayoutInflater) getContext().getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
		lvQuestion = (ListView) findViewById(R.id.listQuestion);
		if(CacheUtils.getSharedPreferenceString(getContext(),Constant.PREF_KEY.LANGUAGE_ID, Constant.LANG_ID.MY).equals(Constant.LANG_ID.ENG)){
			lkey ="en";
		}
		// With a null body the list stays empty and the dialog shows no rows.
		if(questionListRawData!=null){
			JSONObject jsonQuestionList = questionListRawData.getQuestionList();
			Iterator<String> iter = jsonQuestionList.keys();
			while (iter.hasNext()) {
			    String key = iter.next();
			    try {
					JSONObject questionData = jsonQuestionList.getJSONObject(key);
					Question q = new Question();
					// Each key must be a numeric string; Integer.parseInt throws
					// NumberFormatException, which the JSONException catch does not handle.
					q.id= Integer.parseInt(key);
					// getString throws when an entry lacks the chosen language key, and the catch
					// below skips that entry.
					q.content= questionData.getString(lkey);
					// The question given (the other slot's choice) is left out so both slots cannot hold it.
					if(currentQuestionId != q.id)
						questionList.add(q);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		QuestionAdapter adapter = new QuestionAdapter();
		lvQuestion.setAdapter(adapter);
	}
	/**
	 * One list row: the question id parsed from the JSON key and its text in the chosen language.
	 */
	public class Question {
		public String content;
		public int id;
	}

    public void setQuestionSelectListener(QuestionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * order tells the caller which question slot the choice belongs to.
     */
    public interface QuestionSelectListener {
        public void onQuestionSelected(int order,Question question);
    }
	
	public class QuestionAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return questionList.size();
		}

		@Override
		public Object getItem(int position) {
			return questionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id; the question id is available through getItem.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows, so the click listener is set again on every call to match the
			// current position.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.question_item,
						parent, false);
			TextView tvcontent = (TextView) convertView.findViewById(R.id.questionContent);
			tvcontent.setText(questionList.get(position).content);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes even without a listener, but currentQuestionId is updated
					// only when a listener exists.
					QuestionDialog.this.dismiss();
					if (listener != null) {
						currentQuestionId = questionList.get(position).id;
						listener.onQuestionSelected(order,questionList.get(position));
					}
				}
			});
			return convertView;
		}
		
	}
}
