/*
 * Shows one of three hard-coded sets of question-and-answer pairs as a list whose answers can be
 * shown and hidden. On creation the screen's layout is set, then setupViews titles the screen,
 * wires the back icon, fills the shared questions list according to the launching intent's "type"
 * extra, and calls renderQuestions. renderQuestions then builds one row per entry inside
 * listLayout. Each row's header toggles its own answer, while the back icon goes through the
 * activity's onClick and closes the screen.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.layout.ProblemItemLayout;

import java.util.ArrayList;
import java.util.List;

public class ProblemActivity extends BaseActivity implements OnClickListener {

    /**
     * Assigned in setupViews, so renderQuestions must not run before setupViews or it would
     * dereference null.
     */
    private LinearLayout listLayout;
    /**
     * Shared by the three load methods, which fill it, and renderQuestions, which reads it; it
     * holds only one set at a time.
     */
    private List<Question> questions = new ArrayList<>();

    private void loadTradeQuestions() {
        // Clearing first makes a repeat call replace the set rather than append to it, so eleven
        // trade entries never become twenty-two.
        questions.clear();
        questions.add(new Question("1、如何购买账号？", "登录星果游戏，选择需要购买的账号并支付成功，我们就会帮您转移账号数据了"));
        questions.add(new Question("2、购买的账号钱会直接给买家吗？", "不会，交易金额会暂时交由我们，交易成功后我们将交易款支付给卖家"));
        questions.add(new Question("3、如何出售账号？", "在账户交易界面，选择我要卖后填写出售信息并完成安全认证，并绑定收款信息后，等待卖家购买即可"));
        questions.add(new Question("4、如何查询自己订单状态？", "用户登录后，点击”交易记录“,可以查询自己的出售、购买信息"));
        questions.add(new Question("5、如何搜索商品？", "在交易首页顶部搜索栏输入你想要购买的商品名称，点击搜索按钮即可"));
        questions.add(new Question("6、出售账号转移的数据是单个游戏服务器数据还是整个游戏的数据？", "账号交易出售的是该账号下整个游戏的数据，例：张三在出售了游戏《传奇》，出售成功，将会转移张三账户下整个《传奇》游戏的数据"));
        questions.add(new Question("7、交易收取手续费吗？收取买家还是卖家的？", "交易收取5%收取费，收取卖家出售金额的5%"));
        questions.add(new Question("8、交易完成后，卖家多久能收到交易金额？", "交易完成后，交易结算周期为3个工作日左右"));
        questions.add(new Question("9、交易完成后，卖家能通过其他手段找回账号交易数据吗？", "不支持找回，请确认好交易信息再进行交易"));
        questions.add(new Question("10、买来的号能再次出售吗？", "可以，交易的时候，需要填写交易来的角色账号，以及相关信息！"));
        questions.add(new Question("11、交易如何进行再次编辑？", "在已发布页面游戏的左下角有三个冒号，点击一下即可编辑操作！"));
    }

    private void loadDbQuestions() {
        questions.clear();
        questions.add(new Question("1、怎样参加夺宝联盟？", "登录星果游戏后，点击一个感兴趣的商品，选择要参与的人次并支付，即可参与夺宝联盟"));
        questions.add(new Question("2、夺宝联盟是怎么计算幸运号码的？", "a、商品的最后一个号码分配完毕后，将公示该时间点前本站全部商品的最后50个参与时间;\nb、将这50个时间的数值进行求和（得出数值A）（每个时间按时、分、秒、毫秒的顺序组合，如20:15:25:362则为201525362;\nc、为保证公平公正公开，系统还会等待一小段时间，取得最近下一期中国福利彩票“老时时彩”的揭晓结果（一个五位数值B）；\nd、（数值A+数值B）除以该商品总需人次得到的余数+原始数10000001，得到最终幸运号码，拥有该幸运号码者，直接获得该商品。\n 注：最后一个号码认购时间距离“老时时彩”最近下一期揭晓大于24小时，默认“老时时彩”揭晓结果为00000）"));
        questions.add(new Question("3、幸运号码的计算结果可信吗？", "由于使用了“老时时彩”揭晓结果作为参数，因此幸运号码肯定是未知的，确保绝对公平公正，您可以绝对相信计算结果真实、可信"));
        questions.add(new Question("4、怎样查看是否成为幸运用户？", "个人中心有您的夺宝记录，点击对应记录，即可知道该期夺宝的获得者"));
        questions.add(new Question("5、如何领取幸运商品？", "如果您幸运的获得一元夺宝的奖品，系统会通知您获奖，而且会第一时间给您发货， 为了保证能准确的发货，烦请您完善您的QQ号和收货地址，谢谢您的支持"));
    }

    private void loadGeneralQuestions() {
        questions.clear();
        questions.add(new Question("1、什么是星果游戏手游返利？", "手游返利指的是您在星果游戏内下载的手游内充值消费后， 星果游戏会把您充值的现金部分返回给您， 比如您在一款手游内充值100元，而该手游的返利比例为100%，那么星果游戏会即时返还100平台币到您的星果游戏账户"));
        questions.add(new Question("2、在哪里查看星果游戏余额？", "在首页选项卡中 “我”标签页内即可看到余额"));
        questions.add(new Question("3、怎么通过星果游戏赚钱？", "在星果游戏中进行每日签到和赚钱分享任务，参与平台活动均可赚取平台币"));
        questions.add(new Question("4、星果交易问题？", "为了星果玩家的账号安全，星果玩家请勿发生私下星果账号交易被盗或其他不确定行为，但是星果平台内的游戏是可以在APP交易功能模块里进行游戏角色账号交易，交易的游戏只是星果账号下面单款游戏全区角色数据的转移！玩家的星果账号以及其他游戏还是玩家自己的！"));
        questions.add(new Question("5、星果游戏平台币可以充值平台中的游戏吗？", "可以的，但需要扣除一定的交易手续费"));
        questions.add(new Question("6、什么是首充卡？", "首充卡是您在星果游戏app内选择游戏首次充值使用的，其价值为5.99元，游戏内消费无手续费也无返利服务"));
        questions.add(new Question("7、首充卡获得及使用？", "可以在特定活动中获得！如需使用即在游戏内显示处勾选即可"));
        questions.add(new Question("8、手机收不到验证码怎么办？", "首先，一台手机一天内只能收取10条验证码。一条验证码可多次使用，等失效之后再次获取验证码即可。现在已经增设密码服务， 建议添加密码，使用密码登录"));
        questions.add(new Question("9、不能使用“平台币”标识的使用说明？", "平台币是星果游戏平台的一种游戏内或者平台内夺宝进行消费的虚拟币，通用于平台所有消费产品，关于不能使用平台币的标示即：不可在星果平台限制的游戏内进行平台币使用！某个游戏被限制使用平台币,一般是星果平台和游戏商之间进行协商的调整，并为该款游戏良好运行提供前提，望尊敬的星果用户理解我们的充值调整！"));
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.title_name)).setText("常见问题");
        findViewById(R.id.icon_back).setOnClickListener(this);
        listLayout = (LinearLayout) findViewById(R.id.linearLayout);
        String type = getIntent().getStringExtra("type");
        // The "type" extra picks the set. Putting the literal first copes with a missing extra.
        // Any other value, or none (the help entries pass none), shows the general set.
        if ("trade".equals(type)) {
            loadTradeQuestions();
        } else if ("db".equals(type)) {
            loadDbQuestions();
        } else {
            loadGeneralQuestions();
        }
        // Rendering comes last because renderQuestions only reads whatever the list holds at that
        // moment.
        renderQuestions();
    }

    public void renderQuestions() {
        // Dropping old rows makes this public method safe to call again: with eleven entries, two
        // calls still leave eleven rows, not twenty-two.
        listLayout.removeAllViews();
        for (int i = 0; i < questions.size(); i++) {
            // A fresh holder per pass, declared final, lets each anonymous listener capture its
            // own row, so tapping one header toggles only that row's answer.
            final ProblemItemLayout holder = new ProblemItemLayout();
            holder.inflate(this, listLayout);
            holder.questionText.setText(questions.get(i).getQuestion());
            holder.answerText.setText(questions.get(i).getAnswer());
            // Tapping the question row toggles the answer
            holder.header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown also needs every ancestor visible and attached. The header was just
                    // tapped, so its row is on screen, and the test in practice reads the answer's
                    // own visibility.
                    if (holder.answerText.isShown()) {
                        // GONE rather than INVISIBLE frees the answer's space, so the rows below
                        // move up.
                        holder.answerText.setVisibility(View.GONE);
                    } else {
                        holder.answerText.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Rows are appended in list order, so they appear in the same order as the list.
            listLayout.addView(holder.getView());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon uses this listener, since row headers get their own. Any other id
        // falls through to the empty default.
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because its findViewById lookups search this
        // content view.
        setContentView(R.layout.activity_problem);
        setupViews();
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing activity.
     * Setter changes appear only after renderQuestions runs again, since text is copied into the
     * views at render time.
     */
    public class Question {
        private String Question;
        private String Answer;

        public Question(String question, String answer) {
            Question = question;
            Answer = answer;
        }

        public String getQuestion() {
            return Question;
        }

        public void setQuestion(String question) {
            Question = question;
        }

        public String getAnswer() {
            return Answer;
        }

        public void setAnswer(String answer) {
            Answer = answer;
        }

        @Override
        public String toString() {
            // Produces Question{Question='…', Answer='…'}, and a null field prints as null.
            return "Question{" +
                    "Question='" + Question + '\'' +
                    ", Answer='" + Answer + '\'' +
                    '}';
        }
    }

}
