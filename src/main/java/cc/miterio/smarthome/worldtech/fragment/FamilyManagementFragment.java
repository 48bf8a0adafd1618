/*
 * Lists the household's members in a ListView with an add row as its footer, and opens
 * HomeMemberEditActivity either for a tapped member or for a new placeholder member. Each onResume
 * reloads all members on a background thread and reads the selected member number from the
 * "SELECTEDMEMBER" preferences. It flags the matching member before handing the list to the
 * adapter. The members field and the adapter share that list, so item positions in onItemClick
 * index straight into it. Tapping the left icon calls showLeftOrRightMenu(1) on the host, so this
 * fragment assumes a MainActivity host.
 */
package cc.miterio.smarthome.worldtech.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.healthy.HomeMemberEditActivity;
import cc.miterio.smarthome.worldtech.healthy.adapter.HealthUserAdapter;
import cc.miterio.smarthome.worldtech.healthy.bo.Member;
import cc.miterio.smarthome.worldtech.healthy.dao.MemberDao;

import java.util.List;

/**
 * 家庭成员管理Fragment
 */
public class FamilyManagementFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    
    private static final String TAG = FamilyManagementFragment.class.getSimpleName();
    private ListView userlistview;
    private MemberDao memberDao;
    private List<Member> members;
    private HealthUserAdapter healthuseradapter;
    private Context context;
    private Activity activity;
    private SharedPreferences preferences;
    private ImageView leftMenu;
    /**
     * Written on the background thread in initMemberListData from the stored "MEMBERNO"; it is -1
     * when the key is absent.
     */
    private int selectedMemberNo;
    private LinearLayout home_member_add_ll;
    private BoYunApplication boYunApplication;
    
    /**
     * Puts the given string under the "set" key of the argument bundle, which the framework keeps
     * across fragment recreation.
     */
    public static FamilyManagementFragment newInstance(String set) {
        
        FamilyManagementFragment newFragment = new FamilyManagementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("set", set);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity() returns the host here;
        // both context and activity keep that reference.
        context = getActivity();
        boYunApplication = BoYunApplication.getInstance();
        memberDao = new MemberDao(context);
        activity = getActivity();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userlist, container, false);
        userlistview =(ListView) view.findViewById(R.id.healthuserlist);
        userlistview.setOnItemClickListener(this);
        leftMenu = (ImageView) view.findViewById(R.id.leftMenu);
        leftMenu.setOnClickListener(this);
        // Inflated with the ListView as parent but not attached, so the footer gets ListView
        // layout params. addFooterView runs here, before initMemberListData first sets the
        // adapter, which older platform versions require.
        View view1 = inflater.inflate(R.layout.addbutton, userlistview,false);
        home_member_add_ll = (LinearLayout) view1.findViewById(R.id.home_member_add_ll);
        home_member_add_ll.setOnClickListener(this);
        userlistview.addFooterView(view1);
        // The same flag is set again in onResume, so it is reapplied each time the fragment
        // returns while shown, not only when the view is built.
        BoYunApplication.getInstance().setActivityFlag(165);
        return view;
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {        
        case R.id.home_member_add_ll:
            addMember();
            break;
        case R.id.leftMenu:
            if (getActivity() != null) {
                // The cast throws ClassCastException if any other activity hosts this fragment.
                MainActivity activity=(MainActivity) getActivity();
                activity.showLeftOrRightMenu(1);
            }
        default:
            break;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.e("onresume", "onresume");
        // The flag is skipped while the fragment is hidden, but the list still reloads in both
        // cases.
        if (!isHidden())
            BoYunApplication.getInstance().setActivityFlag(165);
        initMemberListData();
    }

    /**
     * Loads every member off the UI thread and marks the one matching the stored "MEMBERNO" as
     * selected, clearing the flag on all others. The members field is replaced on the UI thread
     * together with the adapter data.
     */
    private void initMemberListData() {
        new AsyncTask<Void, Void, List<Member>>() {
            @Override
            protected List<Member> doInBackground(Void... params) {
                List<Member> members = memberDao.selAllMember();
                preferences = context.getSharedPreferences("SELECTEDMEMBER", Context.MODE_PRIVATE);
                selectedMemberNo = preferences.getInt("MEMBERNO", -1);
                // Each member gets an explicit true or false, so the result depends only on the
                // stored number. With 3 stored, only the member numbered 3 is selected; with the
                // default -1, none is, unless a member's own number is -1.
                for (int i = 0; i < members.size(); i++) {
                    if(members.get(i).getMemberNo()==selectedMemberNo){
                        members.get(i).isSelected=true;
                    }else{
                        members.get(i).isSelected=false;
                    }
                }
                return members;
            }

            @Override
            protected void onPostExecute(List<Member> result) {
                if(result!=null){
                    members = result;
                    // After the first load the adapter is kept and only its data is swapped, so
                    // later resumes refresh the rows without creating a new adapter.
                    if(healthuseradapter!=null){
                        healthuseradapter.setData(result);
                    }else{
                        healthuseradapter=new HealthUserAdapter(activity, result);
                        userlistview.setAdapter(healthuseradapter);
                    }
                }
            }
            
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map one-to-one onto members because the list has no header and the add footer
        // comes after the last member.
        Member member = members.get(position);
        Intent intent = new Intent(context, HomeMemberEditActivity.class);
        intent.putExtra("member", member);
        startActivity(intent);               
    }
    
    public void addMember() {
        // A placeholder with member number, birth day, month, year and height all set to -1, and
        // image 1, role 1 and sex 0. It is only passed in the intent, never stored here, and it
        // goes under the same "member" key used for an existing member.
        Member member = new Member();
        member.setMemberNo(-1);
        member.setImgNo(1);
        member.setRole(1);
        member.setSex(0);
        member.setBirthDay(-1);
        member.setBirthMonth(-1);
        member.setBirthYear(-1);
        member.setHeight(-1);
        Intent intent = new Intent(context, HomeMemberEditActivity.class);
        intent.putExtra("member", member);
        startActivity(intent);
    }
}
