/*
 * Activity base that builds its content from the ViewBinding type argument by reflection. Its
 * setContentLayout runs inside BaseActivity.onCreate, so mBinding is set before initView. After
 * the base onCreate, it subscribes by reflection to a "language_changed" event and recreates the
 * activity when one arrives. Any reflection failure is caught and logged, leaving the activity
 * working without that feature.
 */
package com.almevio.framework.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater

import androidx.viewbinding.ViewBinding

import com.almevio.framework.ext.saveAsUnChecked

import java.lang.reflect.ParameterizedType

/**
 * ViewBinding Activity 基类
 *
 * 通过反射读取泛型参数中的 ViewBinding 类型并调用其 inflate 方法
 */
abstract class BaseDataBindActivity<DB : ViewBinding> : BaseActivity() {

    /**
     * Assigned in setContentLayout; reading it earlier throws.
     */
    lateinit var mBinding: DB

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration happens after initView and initData have already run in the base onCreate.
        super.onCreate(savedInstanceState)
        
        // 注册语言切换事件监听
        registerLanguageChangeListener()
    }
    
    /**
     * 注册语言切换事件监听器
     * 使用反射方式，避免直接依赖
     */
    private fun registerLanguageChangeListener() {
        try {
            // 尝试获取 LiveDataBus
            val liveDataBusClass = Class.forName("com.almevio.main.widget.LiveDataBus")
            val withMethod = liveDataBusClass.getDeclaredMethod("with", String::class.java)
            // "with" is invoked as a static method (null receiver) with the event key.
            val stickyLiveData = withMethod.invoke(null, "language_changed")
            
            // 注册观察者
            val observeMethod = stickyLiveData.javaClass.getDeclaredMethod(
                "observe",
                androidx.lifecycle.LifecycleOwner::class.java,
                androidx.lifecycle.Observer::class.java
            )
            
            // Each event recreates the activity after 100 ms. The root view posts it when the
            // binding exists; otherwise a main-looper Handler does.
            val observer = androidx.lifecycle.Observer<String> { languageCode ->
                android.util.Log.d("BaseDataBindActivity", "收到语言切换事件: $languageCode, Activity: ${this.javaClass.simpleName}")
                // 语言切换时重新创建Activity
                if (::mBinding.isInitialized) {
                    // 延迟重新创建，确保语言已应用
                    mBinding.root.postDelayed({
                        recreate()
                    }, 100)
                } else {
                    // 如果 binding 还未初始化，通过主线程 Handler 延迟重新创建
                    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                        recreate()
                    }, 100)
                }
            }
            
            // The activity itself is passed as the LifecycleOwner.
            observeMethod.invoke(stickyLiveData, this, observer)
        } catch (e: Exception) {
            // 如果 LiveDataBus 不存在，不影响正常功能
            android.util.Log.w("BaseDataBindActivity", "LiveDataBus not found, language switching disabled: ${e.message}")
        }
    }

    /**
     * 重写 setContentLayout()，使用 ViewBinding 初始化
     * 子类可以重写此方法来实现多 tabView 场景
     */
    override fun setContentLayout() {
        // Requires the direct superclass to carry the concrete binding type, e.g. class X :
        // BaseDataBindActivity<ActivityXBinding>(). A class extending X has a non-parameterized
        // superclass, and this cast throws.
        val type = javaClass.genericSuperclass as ParameterizedType
        val clazz = type.actualTypeArguments[0] as Class<DB>
        // Looks up the generated static inflate(LayoutInflater); the receiver passed to invoke
        // does not matter for a static call.
        val method = clazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
        mBinding = method.invoke(this, layoutInflater)!!.saveAsUnChecked<DB>()
        setContentView(mBinding.root)
    }
    
    /**
     * 重写 attachBaseContext 来应用多语言设置
     * 使用反射方式，避免直接依赖
     */
    override fun attachBaseContext(newBase: Context) {
        // The language-wrapped context is handed to BaseActivity.attachBaseContext, which itself
        // applies LanguageUtils.applyLanguage again. On any exception, the raw context takes that
        // same path.
        try {
            // 尝试获取并使用 LanguageUtils
            val languageUtilsClass = Class.forName("com.almevio.framework.utils.LanguageUtils")
            val applyLanguageMethod = languageUtilsClass.getDeclaredMethod(
                "applyLanguage",
                Context::class.java
            )
            val context = applyLanguageMethod.invoke(null, newBase) as Context
            super.attachBaseContext(context)
        } catch (e: Exception) {
            // 如果 LanguageUtils 不存在，不影响正常功能
            android.util.Log.w("BaseDataBindActivity", "LanguageUtils not found: ${e.message}")
            super.attachBaseContext(newBase)
        }
    }

    /**
     * ViewBinding 使用 setContentLayout() 初始化，此方法不会被调用
     */
    override fun getLayoutResId(): Int = 0

}
