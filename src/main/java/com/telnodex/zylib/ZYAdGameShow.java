/*
 * Overlays promoted-game views on a host ViewGroup: a circle or triangle button whose tap opens a
 * ViewPager of game pages plus an optional list page, or the pager opened at once by showDirect.
 * Show calls return unless the online parameter "ZYAdgame" is 1. Show and hide calls store
 * position, scale and visibility in fields, then post a message so mHandler builds or removes
 * views on the constructing thread. Game ids, file names and the default list come from
 * ZYGameServer; game images are read from the app's external files dir, frames from assets.
 * _openType blocks a second open until the close button resets it.
 */
package com.telnodex.zylib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps the most recent instance in mInstance. Every sizing step multiplies bitmap pixel sizes by
 * adImageRate so that art drawn for the reference page fits the current window.
 */
public class ZYAdGameShow
{
    /**
     * Message codes for mHandler; each one selects a single add or remove routine in
     * handleMessage.
     */
    private static final int HANDLER_SHOW_DIRECT    = 1;
    private static final int HANDLER_SHOW_CIRCLE    = 2;
    private static final int HANDLER_SHOW_TRIANGLE  = 3;
    private static final int HANDLER_HIDE_CIRCLE    = 4;
    private static final int HANDLER_HIDE_TRIANGLE  = 5;

    /**
     * Set by each constructor call, so getInstance returns the last object built, or null before
     * any.
     */
    private static ZYAdGameShow mInstance;

    /**
     * Reference page size of the art; adImageRate is computed against these.
     */
    private final int IMAGE_WIDTH   = 620;
    private final int IMAGE_HEIGHT  = 910;

    /**
     * Values for _openType. NONE means no pager is open, and it is the only state in which a
     * button tap or showDirect opens one.
     */
    private final int OPENTYPE_NONE     = 0;
    private final int OPENTYPE_DIRECT   = 1;
    private final int OPENTYPE_CIRCLE   = 2;
    private final int OPENTYPE_TRIANGLE = 3;

    //APP页面
    private ViewPager _scrollView;

    //APP主菜单
    private ArrayList<View> _paperViews;
    /**
     * Zyno of each game page in page order. Entry i matches page i of _paperViews, which
     * onClickImage relies on.
     */
    private ArrayList<String> _adZynoArray;
    /**
     * Default-list games whose list image is on disk; this list backs tableAdapter.
     */
    private ArrayList<ZYGameInfo> _adDefaultList;
    private ListView _tableView;

    //Circle按钮
    private boolean _circleVisible;
    /**
     * Fractions of window width and height, not pixels.
     */
    private PointF _btnViewPos;
    /**
     * Index into the game id list chosen for the circle button, passed as the starting page when
     * the button is tapped.
     */
    private int _circlePage;
    private ImageView _buttonView;

    //Triangle按钮
    private boolean _triangleVisible;
    private ImageView _triButton;
    /**
     * Starting page for the triangle button. It may equal the game count, which selects the page
     * after the last game.
     */
    private int _trianglePage;
    private int _triangleType;

    private Handler mHandler = null;

    private ViewGroup _parentView = null;

    private int _openType;
    private double adImageRate=0;   //广告页面相对正常图的倍率

    private float _winWidth;
    private float _winHeight;
    /**
     * Extra multipliers on top of adImageRate for the circle and triangle buttons; 1.0 keeps the
     * scaled art size.
     */
    private float _btnScale;
    private float _btnTriScale;

    private Activity _activity;

    /**
     * Returns null until the constructor has run once.
     */
    public static ZYAdGameShow getInstance()
    {
        return mInstance;
    }

    /**
     * The context must be an Activity or the cast throws. The Activity supplies the window size,
     * assets, external files dir and the context for every view.
     */
    public ZYAdGameShow(Context context)
	{
        _activity = (Activity)context;
        mInstance = this;
        _btnViewPos = new PointF(0.2f, 0.2f);
        _btnScale = 1.0f;
        _openType = OPENTYPE_NONE;
        _circleVisible = false;
        _circlePage = 0;
        _triangleVisible = false;
        _trianglePage = 0;
        _btnTriScale = 1.0f;
        _adZynoArray = new ArrayList<>();
        _adDefaultList = new ArrayList<>();
        _scrollView = new ViewPager(context);
        _paperViews = new ArrayList<>();

        // Window size is read once here, and nothing in this class updates these fields or
        // adImageRate later.
        WindowManager wm = this._activity.getWindowManager();
        _winWidth = wm.getDefaultDisplay().getWidth();
        _winHeight = wm.getDefaultDisplay().getHeight();
        // Wide windows fit the art by height, narrow ones by width. Example: 1080x1920 gives
        // 0.5625, so rate = 1080*0.85/620 ≈ 1.48; 1920x1080 gives 1.78, so rate = 1080*0.95/910 ≈
        // 1.13.
        if (_winWidth / _winHeight > 0.67) {
            adImageRate = _winHeight * 0.95 / IMAGE_HEIGHT;
        }
        else {
            adImageRate = _winWidth * 0.85 / IMAGE_WIDTH;
        }

        // A no-argument Handler binds to the Looper of the constructing thread. All view changes
        // below therefore run on that thread, even when the public methods are called from
        // elsewhere.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case HANDLER_SHOW_DIRECT:
                        // Opens on page 0, the first game whose files exist.
                        addAdGameView(0);
                        break;
                    case HANDLER_SHOW_CIRCLE:
                        addCircleButton();
                        break;
                    case HANDLER_HIDE_CIRCLE:
                        removeCircleButton();
                        break;
                    case HANDLER_SHOW_TRIANGLE:
                        addTriangleButton();
                        break;
                    case HANDLER_HIDE_TRIANGLE:
                        removeTriangleButton();
                        break;
                }
                super.handleMessage(msg);
            }
        };
	}

    //========对外接口======================================
    //显示模式(0-不显示 1-直接显示 2-显示圆形 3-显示三角形)
    public void showAdGame(ViewGroup parent)
    {
        // Only stores the parent; nothing appears until a show call. Every add and remove routine
        // uses this parent, so it must be set before their messages are handled.
        _parentView = parent;
    }

    /**
     * Opens the pager immediately on page 0, but only when the online switch is 1 and no pager is
     * already open.
     */
    public void showDirect()
    {
        //判断上线
        String adValue = ZYParamOnline.getInstance().getParamOf("ZYAdgame");
        // A missing or empty parameter turns the feature off. A value that is not an integer makes
        // parseInt throw NumberFormatException to the caller.
        if (adValue == null || adValue.isEmpty())return;
        if (Integer.parseInt(adValue) != 1)return;

        // _openType is set here, before the message runs, so a second showDirect in the meantime
        // is ignored.
        if (_openType != OPENTYPE_NONE)return;
        _openType = OPENTYPE_DIRECT;
        Message message = new Message();
        message.what = HANDLER_SHOW_DIRECT;
        mHandler.sendMessage(message);
    }

    /**
     * pos is the top-left corner in window fractions, and size multiplies the scaled button.
     * Calling again replaces the current button with one for a newly chosen game.
     */
    public void showCircle(final PointF pos, final float size)
    {
        //判断上线
        String adValue = ZYParamOnline.getInstance().getParamOf("ZYAdgame");
        if (adValue == null || adValue.isEmpty())return;
        if (Integer.parseInt(adValue) != 1)return;

        _btnViewPos = pos;
        _btnScale = size;
        // Set before posting, because addCircleButton and its retries check this flag to know the
        // button is still wanted.
        _circleVisible = true;
        Message message = new Message();
        message.what = HANDLER_SHOW_CIRCLE;
        mHandler.sendMessage(message);
    }

    public void hideCircle()
    {
        // Clearing the flag also stops a pending one-second retry, because addCircleButton returns
        // when it sees false.
        _circleVisible = false;
        Message message = new Message();
        message.what = HANDLER_HIDE_CIRCLE;
        mHandler.sendMessage(message);
    }

    /**
     * size multiplies the triangle art after adImageRate. The values and flag are stored before
     * posting so the handler reads them.
     */
    public void showTriangle(final int pos, final float size)
    {
        //判断上线
        String adValue = ZYParamOnline.getInstance().getParamOf("ZYAdgame");
        if (adValue == null || adValue.isEmpty())return;
        if (Integer.parseInt(adValue) != 1)return;

        _triangleType = pos;
        _btnTriScale = size;
        _triangleVisible = true;
        Message message = new Message();
        message.what = HANDLER_SHOW_TRIANGLE;
        mHandler.sendMessage(message);
    }

    public void hideTriangle()
    {
        // Same pattern as hideCircle: a pending retry of addTriangleButton sees the cleared flag
        // and returns.
        _triangleVisible = false;
        Message message = new Message();
        message.what = HANDLER_HIDE_TRIANGLE;
        mHandler.sendMessage(message);
    }

    private void shakeToShow(View view)
    {

    }

    //========================================================
    //添加查看更多游戏
    private void addMoreGameButton(){
        ArrayList<String> defaultArray = ZYGameServer.getInstance().getDefaultArray();
        if (defaultArray.size() == 0)return;
    }

    //添加圆形的按钮
    private void addCircleButton()
    {
        // Dropping any queued show or retry keeps at most one retry chain running. Removing the
        // previous button means a re-show replaces it instead of stacking a second one.
        mHandler.removeMessages(HANDLER_SHOW_CIRCLE);
        _parentView.removeView(_buttonView);

        // The switch and flag are checked again here because they may have changed between posting
        // and handling, for example through hideCircle.
        String adValue = ZYParamOnline.getInstance().getParamOf("ZYAdgame");
        if (adValue == null || adValue.isEmpty())return;
        if (Integer.parseInt(adValue) != 1)return;
        if (!_circleVisible)return;

        ArrayList<String> gameArray = ZYGameServer.getInstance().getGameZynoArray();
        if (gameArray.size() == 0)return;

        // Picks a game uniformly from the id list; with 4 ids, index is 0 to 3.
        int index = new Random().nextInt(gameArray.size());
        ZYGameInfo info = ZYGameServer.getInstance().getGameInfoDic().get(gameArray.get(index));
        String buttonPath = getFilePath(info.button);
        // Both the button art and the page image must exist, since the pager built on tap needs
        // this game's page image.
        if (!(fileExistsAtPath(buttonPath) && fileExistsAtPath(getFilePath(info.img))))
        {
            // Not on disk yet: try again in a second, as the triangle does.
            mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_CIRCLE, 1000);
            return;
        }

        // Stored only after the files are found, so a tap opens the pager at this game's position
        // in the id list. addAdGameView shifts that position if earlier games lack files.
        _circlePage = index;
        Bitmap btnImage = BitmapFactory.decodeFile(buttonPath);
        // Example: a 100x100 button at rate 1.5 scales to 150x150, and _btnScale 0.8 makes the
        // view 120x120. With a 1080-pixel-wide window and x = 0.2, the left margin is 216.
        int btnWidth = (int)(btnImage.getWidth() * adImageRate);
        int btnHeight = (int)(btnImage.getHeight() * adImageRate);

        // _btnViewPos is the button's top-left corner as a fraction of the window.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(btnWidth*_btnScale), (int)(btnHeight*_btnScale));
        lp.leftMargin = (int)(_winWidth * _btnViewPos.x);
        lp.topMargin = (int)(_winHeight * _btnViewPos.y);
        _buttonView = new ImageView(_activity);
        _buttonView.setLayoutParams(lp);
        _buttonView.setImageBitmap(btnImage);

        _parentView.addView(_buttonView);
        // The tap opens the pager only if none is open.
        _buttonView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onCircleClickOpen();
            }
        });

        // Each successful show reports an imgShow event for this game.
        ZYAdStatistics.getInstance().statistics(info.zyno, "imgShow");
    }

    private void removeCircleButton()
    {
        // Removes whatever view _buttonView currently holds. The flag is left unchanged, so
        // hideCircle is the call that stops retries.
        _parentView.removeView(_buttonView);
    }

    //添加三角形的按钮
    private void addTriangleButton()
    {
        // Same entry steps as addCircleButton: cancel queued shows, remove the previous triangle,
        // then recheck the switch and the flag.
        mHandler.removeMessages(HANDLER_SHOW_TRIANGLE);
        _parentView.removeView(_triButton);

        String adValue = ZYParamOnline.getInstance().getParamOf("ZYAdgame");
        if (adValue == null || adValue.isEmpty())return;
        if (Integer.parseInt(adValue) != 1)return;
        if (!_triangleVisible)return;

        //获取到了应用
        ArrayList<String> gameArray = ZYGameServer.getInstance().getGameZynoArray();
        // With no games, only the more-games button can be shown, and only if the default list has
        // entries.
        if (gameArray.size() == 0)
        {
            addMoreTriangleButton();
            return;
        }

        Random random = new Random();
        // Example: 3 games give 0 to 3, so each game and the more-games button each have a
        // one-in-four chance.
        int index = random.nextInt(gameArray.size()+1);     //随机数0到应用组的数量
        if (index == gameArray.size())                      //如果等于应用组的数量，则显示更多游戏按钮
        {
            // A page index equal to the game count lands on the trailing list page.
            _trianglePage = index;
            addMoreTriangleButton();
            return;
        }

        String zyno = "";
        if (gameArray.size() > 0){
            zyno = gameArray.get(index);
            ZYGameInfo info = ZYGameServer.getInstance().getGameInfoDic().get(zyno);
            String buttonPath = getFilePath(info.triButton);
            String imagePath = getFilePath(info.img);

            //判断文件在磁盘中是否存在
            if (fileExistsAtPath(buttonPath) && fileExistsAtPath(imagePath))
            {
                //存在则添加
                _trianglePage = index;
                // Sized like the circle button: pixel size times adImageRate times _btnTriScale.
                // No margins or alignment rules are set here.
                Bitmap btnImage = BitmapFactory.decodeFile(buttonPath);
                int btnWidth = (int)(btnImage.getWidth() * adImageRate);
                int btnHeight = (int)(btnImage.getHeight() * adImageRate);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = (int)(btnWidth*_btnTriScale);
                lp.height = (int)(btnHeight*_btnTriScale);
                _triButton = new ImageView(_activity);
                _triButton.setLayoutParams(lp);
                _triButton.setImageBitmap(btnImage);

                _parentView.addView(_triButton);
                _triButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        onTriangleClickOpen();
                    }
                });

                //加载推广的游戏成功
                ZYAdStatistics.getInstance().statistics(info.zyno, "imgShow");
                return;
            }
        }

        //进入到循环
        Log.d("adview", "进入循环模式");
        mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_TRIANGLE, 1000);
    }

    private void removeTriangleButton()
    {
        _parentView.removeView(_triButton);
    }

    /**
     * Shows the bundled more-games art as the triangle button, sized like the game buttons, but
     * only when the default list is non-empty. Otherwise no button is added and no retry is
     * posted. A tap opens the pager at _trianglePage.
     */
    private void addMoreTriangleButton()
    {
        ArrayList<String> defaultArray = ZYGameServer.getInstance().getDefaultArray();
        if (defaultArray.size() > 0)
        {
            //添加本地图片
            try {
                Bitmap image = getAssetBitmap("zyadmoretri.png");
                int imageWidth = (int)(image.getWidth() * adImageRate);
                int imageHeight = (int)(image.getHeight() * adImageRate);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = (int)(imageWidth*_btnTriScale);
                lp.height = (int)(imageHeight*_btnTriScale);
                _triButton = new ImageView(_activity);
                _triButton.setLayoutParams(lp);
                _triButton.setImageBitmap(image);

                _parentView.addView(_triButton);

                _triButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        onTriangleClickOpen();
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //添加广告的游戏的界面
    private void addAdGameView(int index)
    {
        // Rebuilds every page from scratch: one page per game in the id list whose button and page
        // image are both on disk, then a final list page. index arrives as a position in the id
        // list. Example: ids [A,B,C], index 2, and B missing give page 1 for C.
        ArrayList<String> gameZynoArray = ZYGameServer.getInstance().getGameZynoArray();
        // Both lists are cleared together so that _adZynoArray stays aligned with the game pages.
        _paperViews.clear();
        _adZynoArray.clear();

        if (gameZynoArray.size() > 0)
        {
            for(int i=0;i<gameZynoArray.size();i++)
            {
                String zyno = gameZynoArray.get(i);
                ZYGameInfo info = ZYGameServer.getInstance().getGameInfoDic().get(zyno);
                String buttonPath   = getFilePath(info.button);
                String imagePath    = getFilePath(info.img);

                //判断点击图和背景图是否存在
                if (!(fileExistsAtPath(buttonPath) && fileExistsAtPath(imagePath)))
                {
                    // No page for this game: the pages after it, index's among them, move up one.
                    if (i < index) index--;
                    continue;
                }

                //填充基本数据
                _adZynoArray.add(info.zyno);

                // Each page is a RelativeLayout so the close, open and gift images can align to
                // the page image by its id.
                RelativeLayout relativeLayout = new RelativeLayout(_activity);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeLayout.setLayoutParams(lp);


                //=====添加游戏活动图片=================================
                Bitmap image = BitmapFactory.decodeFile(imagePath);
                // The page image is scaled by adImageRate only. A 620x910 image therefore fills
                // 95% of the window height or 85% of its width, as chosen in the constructor.
                int imageWidth  = (int)(image.getWidth() * adImageRate);
                int imageHeight = (int)(image.getHeight() * adImageRate);

                ImageView imageView = new ImageView(_activity);
                imageView.setImageBitmap(image);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                lp2.width = imageWidth;
                lp2.height = imageHeight;
                lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);     //居中
                lp2.addRule(RelativeLayout.CENTER_VERTICAL);

                imageView.setLayoutParams(lp2);
                relativeLayout.addView(imageView);
                // A generated id is needed because the RelativeLayout rules below refer to this
                // view by id.
                imageView.setId(View.generateViewId());

                _paperViews.add(relativeLayout);
                // Tapping the page image opens the download for the game on the current page.
                imageView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        onClickImage();
                    }
                });


                //关闭按钮
                try{
                    ImageView closeImageView = new ImageView(_activity);
                    Bitmap closeImage = getAssetBitmap("zyadclose.png");
                    closeImageView.setImageBitmap(closeImage);
                    int closeWidth = (int)(closeImage.getWidth() * adImageRate);
                    int closeHeight = (int)(closeImage.getHeight() * adImageRate);

                    RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp4.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
                    lp4.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                    lp4.setMargins((int)(68*adImageRate),  0, 0, (int)(68*adImageRate));
                    lp4.width = closeWidth;
                    lp4.height = closeHeight;

                    closeImageView.setLayoutParams(lp4);
                    relativeLayout.addView(closeImageView);
                    closeImageView.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            onClickClose();
                        }
                    });
                }catch (IOException e)
                {e.printStackTrace();}


                //添加打开按钮
                try {
                    ImageView buttonImageView = new ImageView(_activity);
                    Bitmap btnImage = getAssetBitmap("zyadopen.png");
                    buttonImageView.setImageBitmap(btnImage);
                    int buttonWidth = (int)(btnImage.getWidth() * adImageRate);
                    int buttonHeight = (int)(btnImage.getHeight() * adImageRate);

                    RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp5.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
                    lp5.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                    lp5.setMargins(0,  0, (int)(68*adImageRate), (int)(68*adImageRate));
                    lp5.width = buttonWidth;
                    lp5.height = buttonHeight;

                    buttonImageView.setLayoutParams(lp5);
                    relativeLayout.addView(buttonImageView);

                }catch (IOException e)
                {
                    e.printStackTrace();
                }

                //添加礼物图片
                if (info.reward > 0 && !info.rewardId.isEmpty())
                {
                    try {
                        ImageView giftImageView = new ImageView(_activity);
                        Bitmap giftImage = getAssetBitmap("zyadgift.png");
                        giftImageView.setImageBitmap(giftImage);
                        int giftWidth = (int)(giftImage.getWidth() * adImageRate);
                        int giftHeight = (int)(giftImage.getHeight() * adImageRate);

                        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Negative margins push the badge past the image's top-right corner by 60
                        // scaled pixels, which is 90 at rate 1.5.
                        lp6.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
                        lp6.addRule(RelativeLayout.ALIGN_TOP,   imageView.getId());
                        lp6.setMargins(0, (int)(-60*adImageRate), (int)(-60*adImageRate), 0);
                        lp6.width = giftWidth;
                        lp6.height = giftHeight;

                        giftImageView.setLayoutParams(lp6);
                        relativeLayout.addView(giftImageView);

                    }catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }



        //广告插页面
        ArrayList<String> defaultArray = ZYGameServer.getInstance().getDefaultArray();

        // The list page is always built, but it joins the pager only when at least one default
        // game has its list image on disk.
        RelativeLayout relativeLayout = new RelativeLayout(_activity);

        //背景
        ImageView backgroundImageView = new ImageView(_activity);
        // The frame, close button and list all align to the background image's generated id. If an
        // asset fails to open, the IOException skips the rest of this block.
        try {
            Bitmap backgroundImage = getAssetBitmap("zyadmorebg.png");
            int bgWidth = (int)(backgroundImage.getWidth() * adImageRate);
            int bgHeight = (int)(backgroundImage.getHeight() * adImageRate);

            backgroundImageView.setImageBitmap(backgroundImage);
            relativeLayout.addView(backgroundImageView);
            backgroundImageView.setId(View.generateViewId());

            //背景得到了，然后调整背景位置
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);      //居中
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.width  = bgWidth;
            lp2.height = bgHeight;
            backgroundImageView.setLayoutParams(lp2);



            //关闭按钮
            Bitmap closeImage   = getAssetBitmap("zyadclose.png");
            int closeWidth      = (int)(closeImage.getWidth() * adImageRate);
            int closeHeight     = (int)(closeImage.getHeight() * adImageRate);

            ImageView closeImageView = new ImageView(_activity);
            closeImageView.setImageBitmap(closeImage);
            relativeLayout.addView(closeImageView);
            closeImageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onClickClose();
                }
            });

            // The close button sits inside the frame's top-right corner, with no margins.
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp4.addRule(RelativeLayout.ALIGN_RIGHT, backgroundImageView.getId());
            lp4.addRule(RelativeLayout.ALIGN_TOP, backgroundImageView.getId());

            lp4.width    = closeWidth;
            lp4.height   = closeHeight;
            closeImageView.setLayoutParams(lp4);

        }catch (IOException e)
        {e.printStackTrace();}



        if (defaultArray.size() > 0)
        {
            // Refilled on each open, keeping default order and skipping games whose list image is
            // not on disk.
            _adDefaultList.clear();
            for (int i = 0; i < defaultArray.size(); i++) {
                String zyno = defaultArray.get(i);
                ZYGameInfo info = ZYGameServer.getInstance().getGameInfoDic().get(zyno);
                String imagePathSmall = getFilePath(info.listImg);
                if (fileExistsAtPath(imagePathSmall)) {
                    _adDefaultList.add(info);
                }
            }

            if (_adDefaultList.size() > 0) {
                // The first entry's image sets both the list width and the row height used to size
                // the ListView.
                String imagePathSmall = getFilePath(_adDefaultList.get(0).listImg);
                Bitmap imageSmall = BitmapFactory.decodeFile(imagePathSmall);
                int smallWidth = (int) (imageSmall.getWidth() * adImageRate);
                int smallHeight = (int) (imageSmall.getHeight() * adImageRate);

                _tableView = new ListView(_activity);
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp3.addRule(RelativeLayout.ALIGN_BOTTOM, backgroundImageView.getId());
                lp3.addRule(RelativeLayout.ALIGN_LEFT, backgroundImageView.getId());

                lp3.width = smallWidth;
                // 3.5 rows of that height are visible; with a 100-pixel scaled row the list is 350
                // pixels tall. The margins are raw pixels, not scaled.
                lp3.height = (int) (smallHeight * 3.5);
                lp3.setMargins(40, 0, 0, 50);
                _tableView.setLayoutParams(lp3);
                _tableView.setAdapter(new tableAdapter(_activity));
                _tableView.setVerticalScrollBarEnabled(false);
                relativeLayout.addView(_tableView);

                //最后加入这表格的View
                _paperViews.add(relativeLayout);
            }
        }

        Bitmap backgroundBitmap;
        try {
            backgroundBitmap = getAssetBitmap("zyadbg.png");
        } catch (IOException e) {
            backgroundBitmap = null;
            e.printStackTrace();
        }
        BitmapDrawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
        _scrollView.setBackground(backgroundDrawable);
        // A new adapter is set on each open so the pager reads the freshly built _paperViews.
        // setCurrentItem comes after it so the page count is known.
        _scrollView.setAdapter(new scrollViewAdapter());
        _scrollView.setCurrentItem(index);

        // The same ViewPager is reused across opens; removeAdGameView detaches it before the next
        // open adds it again.
        _parentView.addView(_scrollView);
    }

    /**
     * Clears the pages and detaches the pager. _openType is reset by the caller, onClickClose.
     */
    private void removeAdGameView()
    {
        _paperViews.clear();
        _scrollView.removeAllViews();
        _parentView.removeView(_scrollView);
    }


    private void onClickClose()
    {
        removeAdGameView();
        // Back to NONE, so a button tap or showDirect can open the pager again.
        _openType = OPENTYPE_NONE;
    }

    private void onClickLeft()
    {

    }

    private void onClickRight()
    {

    }
    private void onCircleClickOpen()
    {
        // Only one pager at a time, so taps while one is open are ignored. The button is removed
        // before the pager is built starting at _circlePage.
        if (_openType == OPENTYPE_NONE)
        {
            _openType = OPENTYPE_CIRCLE;
            removeCircleButton();
            addAdGameView(_circlePage);
        }
    }

    private void onTriangleClickOpen()
    {
        // Same as the circle button, but starting at _trianglePage, which may point at the list
        // page.
        if (_openType == OPENTYPE_NONE)
        {
            _openType = OPENTYPE_TRIANGLE;
            removeTriangleButton();
            addAdGameView(_trianglePage);
        }
    }

    private void onClickImage()
    {
        // The page index also indexes _adZynoArray. The guard covers positions with no game entry,
        // such as the trailing list page.
        int index = _scrollView.getCurrentItem();
        if (_adZynoArray.size() > index && _adZynoArray.size() > 0)
        {
            String zyno = _adZynoArray.get(index);
            ZYAdStatistics.getInstance().statistics(zyno, "imgClick");
            ZYGameServer.getInstance().jumpToDownload(zyno);
        }
        else
        {
            Log.d("Error", "点击无法跳转链接！！！");
        }

    }

    //=== Help ==============================================
    private String getFilePath(String filePath)
    {
        // Keeps only the part after the last slash, so a/b/c.png maps to the external Downloads
        // dir plus /images/c.png. A name without a slash is used as is, and two sources with the
        // same file name map to one file.
        int index = filePath.lastIndexOf("/");
        if (index >= 0)
        {
            filePath = filePath.substring(index + 1, filePath.length());
        }
        return _activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/images/" + filePath;
    }
    private Bitmap getAssetBitmap(String fileName) throws IOException
    {
        // Throws IOException if the asset is missing; the stream is closed after decoding.
        InputStream in = _activity.getAssets().open(fileName);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }
    private boolean fileExistsAtPath(String filePath)
    {
        // Any exception from File is treated as the file being absent.
        try {
            File file = new File(filePath);

            if (file.exists()) return true;
        }catch (Exception e)
        {

        }
        return false;
    }

    //==================Adapter==============================
    private class tableAdapter extends BaseAdapter
    {
        /**
         * _viewBtn is shared across calls and only holds the image view of the row being bound at
         * that moment.
         */
        private Context _context = null;
        private ImageView _viewBtn;
        public tableAdapter(Context context)
        {
            _context = context;
        }
        @Override
        public int getCount() {
            return _adDefaultList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ImageView in the tag, so only new rows create one.
            if (convertView == null) {
                convertView = new RelativeLayout(_context);
                _viewBtn = new ImageView(_context);  //返回的结果是需要有背景的，这里给背景为透明，这样就可以保持了透明。
                _viewBtn.setBackgroundColor(Color.TRANSPARENT);
                ((RelativeLayout)convertView).addView(_viewBtn);
                convertView.setTag(_viewBtn);
            }else{
                _viewBtn = (ImageView) convertView.getTag();
            }

            ZYGameInfo info = _adDefaultList.get(position);
            String imagePathSmall = getFilePath(info.listImg);
            // The list image is decoded again on every bind, scaled by adImageRate and centred in
            // the row.
            Bitmap imageSmall = BitmapFactory.decodeFile(imagePathSmall);
            int smallWidth = (int)(imageSmall.getWidth() * adImageRate);
            int smallHeight = (int)(imageSmall.getHeight() * adImageRate);
            //头像加入
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.width = smallWidth;
            lp.height = smallHeight;

            //头像
            _viewBtn.setImageBitmap(imageSmall);
            _viewBtn.setLayoutParams(lp);
            // A new listener is set on each bind and captures this position, so a recycled row
            // opens the game it currently shows.
            _viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZYGameInfo info = _adDefaultList.get(position);
                    //跳转到下载的位置
                    ZYGameServer.getInstance().jumpToDownUrl(info);
                }
            });

            return convertView;
        }
    }
   
    //==================ViewPager==============================
    private class scrollViewAdapter extends PagerAdapter {
        /**
         * Pages are the prebuilt views in _paperViews. instantiateItem attaches one and returns
         * that same view as its key, and isViewFromObject compares keys by identity.
         */
        @Override
        public int getCount() {
            return _paperViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Detaches the page but keeps it in _paperViews, so swiping back reattaches the same view.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(_paperViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(_paperViews.get(position));
            return _paperViews.get(position);
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No pager state is saved or restored, so page content lives only in _paperViews.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
