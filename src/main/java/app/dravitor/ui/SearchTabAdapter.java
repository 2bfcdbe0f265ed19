/*
 * Serves three fixed tab pages to a ViewPager: a DraviTorListFragment, a WebPageFragment and a
 * WebPageFragment2, with one title each.
 */
package app.dravitor.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bridelio.picaplay.SearchDraviTor.DraviTorListFragment;

public class SearchTabAdapter extends FragmentPagerAdapter
{
	private String[] titles = { "내주변", "지역별", "역주변" };
	private Fragment[] fragments = new Fragment[3];

	public SearchTabAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public int getCount()
	{
		return 3;
	}

	/**
	 * Creates a new fragment on each call; the FragmentManager calls this only when it has no
	 * fragment stored for that page.
	 */
	@Override
	public Fragment getItem(int position)
	{
		switch(position)
		{
		case 0:	
			fragments[0] = new DraviTorListFragment();
			return fragments[0];
			
		case 1:
			fragments[1] = new WebPageFragment();				
			return fragments[1];
				
		case 2:
			fragments[2] = new WebPageFragment2 ();				
			return fragments[2];
		}
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return titles[position];
	}

	/**
	 * Records the fragment the manager actually returns, which may be a restored one rather than
	 * the one getItem built, so getFragment gives the live page. It returns null for a page not
	 * yet instantiated.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments[position] = fragment;
		return fragment;
	}

	public Fragment getFragment(int index)
	{
		return fragments[index];
	}
}
